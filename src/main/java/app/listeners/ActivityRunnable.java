package app.listeners;

import rpn.android.abc123.MainActivity;

/**
 * Wraps loadInterstitialAd in a Runnable so the load can be posted or scheduled.
 */
public final class ActivityRunnable implements Runnable {
    public final MainActivity activity;
    @Override
    public final void run() {
        MainActivity activity2 = activity;
        int[] linkIds = MainActivity.adLinkIds;
        activity2.loadInterstitialAd();
    }
    public ActivityRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }
}
