package rewarded;

import android.app.Activity;
import android.content.Context;

import adload.LoadCallbackBase;
import adload.LoadResult;
import ads.AdRequest;
import adsutil.Logger;

/** Stand-in for the ads SDK's rewarded ad (the ad service is not rebuilt): loads at once and logs each show. */
public abstract class RewardedAdUnit {
    public final String adUnitId;

    protected RewardedAdUnit(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, LoadCallbackBase callback) {
        Logger.info("rewarded loaded: " + adUnitId);
        callback.onLoaded(new LoadResult(adUnitId));
    }

    public void show(Activity activity) {
        Logger.info("rewarded shown: " + adUnitId);
    }
}
