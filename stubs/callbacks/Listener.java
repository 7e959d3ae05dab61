package callbacks;

/** Stand-in for the ads SDK's completion listener (the ad service is not rebuilt). */
public interface Listener {
    void onComplete();
}
