package app.touch;

import android.util.Log;

/** Stand-in for the ads SDK's logger: writes to the Android log under "Ads". */
public final class Logger {
    public static void logException(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
