package app.listeners;

import ads.BaseTask;

import rpn.android.abc123.MainActivity;

/**
 * BaseTask bound to the activity. execute only dereferences the activity and starts no work.
 */
public final class ActivityBaseTask extends BaseTask {
    public final MainActivity activity;
    @Override
    public final void execute() {
        MainActivity activity2 = activity;
        int[] linkIds = MainActivity.adLinkIds;
        activity2.getClass();
    }
    public ActivityBaseTask(MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }
}
