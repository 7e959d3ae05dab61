package adload;

import ads.LoadError;

/** Stand-in for the ads SDK's load callback (the ad service is not rebuilt). */
public abstract class LoadCallbackBase {
    public abstract void onLoaded(Object ad);

    public abstract void onLoadFailed(LoadError loadError);
}
