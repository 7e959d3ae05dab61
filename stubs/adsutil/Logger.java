package adsutil;

import android.util.Log;

/** Stand-in for the ads SDK's logger (the ad service is not rebuilt): writes to the Android log under "Ads". */
public final class Logger {
    public static void info(String message) {
        Log.i("Ads", message);
    }

    public static void error(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
