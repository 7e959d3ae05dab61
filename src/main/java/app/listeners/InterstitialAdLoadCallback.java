/*
 * Keeps the result of an interstitial ad load on the activity, and sets that field to null when
 * the load fails.
 */
package app.listeners;

import rpn.android.abc123.MainActivity;

import adload.LoadCallbackBase;
import adtypes.AdResult;
import ads.LoadError;

public final class InterstitialAdLoadCallback extends LoadCallbackBase {
    public final MainActivity activity;
    @Override
    public final void onLoaded(Object obj) {
        // The loaded object must be an AdResult; any other type throws ClassCastException here
        // before the field is set.
        AdResult result = (AdResult) obj;
        activity.interstitialAd = result;
    }
    public InterstitialAdLoadCallback(MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }
    @Override
    public final void onLoadFailed(LoadError loadError) {
        activity.interstitialAd = null;
    }
}
