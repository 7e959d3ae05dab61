package app.listeners;

import ads.BaseTask;

import rpn.android.abc123.MainActivity;

/**
 * BaseTask bound to the activity. execute starts no work.
 */
public final class ActivityBaseTask extends BaseTask {
    public final MainActivity activity;
    @Override
    public final void execute() {
    }
    public ActivityBaseTask(MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }
}
