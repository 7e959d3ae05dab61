package ads;

/** Stand-in for the ads SDK's banner sizes (the ad service is not rebuilt). */
public enum AdSize {
    LANDSCAPE, PORTRAIT
}
