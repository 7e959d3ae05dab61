package ads;

/** Stand-in for the ads SDK's ad request (the ad service is not rebuilt): it carries nothing. */
public final class AdRequest {
    public AdRequest(Builder builder) {
    }

    public static final class Builder {
    }
}
