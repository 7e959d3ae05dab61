package ads;

/** Stand-in for the ads SDK's load error (the ad service is not rebuilt). */
public final class LoadError {
}
