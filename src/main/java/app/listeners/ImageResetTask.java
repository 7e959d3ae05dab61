package app.listeners;

import android.widget.ImageView;

import rpn.android.abc123.MainActivity;

/**
 * Turns both picked tiles back to the "t_0" image, clears the pick state and refreshes the score.
 */
public final class ImageResetTask implements Runnable {
    public final MainActivity activity;
    @Override
    public final void run() {
        // A negative index means nothing is picked, so there is nothing to reset.
        if (activity.firstPickIndex < 0) {
            return;
        }
        int drawableId = activity.getDrawableId("t_0");
        MainActivity activity2 = activity;
        int[] tileIds = MainActivity.tileImageIds;
        ImageView imageView = (ImageView) activity2.findViewById(tileIds[activity2.firstPickIndex]);
        imageView.setImageResource(drawableId);
        MainActivity activity3 = activity;
        activity3.firstPickIndex = -1;
        ((ImageView) activity3.findViewById(tileIds[--activity3.lockedTile])).setImageResource(drawableId);
        MainActivity activity4 = activity;
        activity4.lockedTile = 0;
        activity4.firstPickChar = -1;
        activity4.updateScore();
    }
    public ImageResetTask(MainActivity mainActivity) {
        activity = mainActivity;
    }
}
