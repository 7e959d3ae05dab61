package ads;

/** Stand-in for the ads SDK's ad listener (the ad service is not rebuilt): execute runs when an ad has loaded. */
public abstract class BaseTask {
    public abstract void execute();
}
