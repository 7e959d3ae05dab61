package app.listeners;

import rpn.android.abc123.MainActivity;

/**
 * Wraps loadBannerAd in a Runnable so the load can be posted or scheduled.
 */
public final class ActivityRunnable implements Runnable {
    public final MainActivity activity;
    @Override
    public final void run() {
        activity.loadBannerAd();
    }
    public ActivityRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }
}
