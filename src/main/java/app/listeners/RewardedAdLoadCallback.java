/*
 * Keeps the result of a rewarded ad load on the activity, and sets that field to null when the
 * load fails.
 */
package app.listeners;

import rpn.android.abc123.MainActivity;

import adload.LoadCallbackBase;
import adload.LoadResult;
import ads.LoadError;

public final class RewardedAdLoadCallback extends LoadCallbackBase {
    public final MainActivity activity;
    @Override
    public final void onLoaded(Object obj) {
        // The loaded object must be a LoadResult; any other type throws ClassCastException before
        // the field is set.
        LoadResult result = (LoadResult) obj;
        activity.rewardedAd = result;
    }
    public RewardedAdLoadCallback(MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }
    @Override
    public final void onLoadFailed(LoadError loadError) {
        activity.rewardedAd = null;
    }
}
