package interstitial;

import android.app.Activity;
import android.content.Context;

import adload.LoadCallbackBase;
import ads.AdRequest;
import adsutil.Logger;
import adtypes.AdResult;
import callbacks.Listener;

/** Stand-in for the ads SDK's interstitial ad (the ad service is not rebuilt): loads at once, logs each show. */
public abstract class InterstitialAdUnit {
    public final String adUnitId;

    protected InterstitialAdUnit(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, LoadCallbackBase callback) {
        Logger.info("interstitial loaded: " + adUnitId);
        callback.onLoaded(new AdResult(adUnitId));
    }

    /** Shows the ad; the listener hears when it is closed. */
    public void show(Activity activity, Listener listener) {
        Logger.info("interstitial shown: " + adUnitId);
        listener.onComplete();
    }
}
