/*
 * Undoes a pending tile pick. When a first pick is recorded, it puts the "t_0" drawable back on
 * the picked tile and on the tile before lockedTile, resets firstPickIndex, lockedTile and
 * firstPickChar, and then refreshes the score.
 */
package app.listeners;

import android.widget.ImageView;

import rpn.android.abc123.MainActivity;

public final class ImageResetTask implements Runnable {
    public final MainActivity activity;
    @Override
    public final void run() {
        // A negative firstPickIndex means no pick is pending, so nothing is reset and the score is
        // not updated.
        if (activity.firstPickIndex < 0) {
            return;
        }
        int drawableId = activity.getDrawableId("t_0");
        int[] tileIds = MainActivity.tileImageIds;
        ImageView imageView = (ImageView) activity.findViewById(tileIds[activity.firstPickIndex]);
        imageView.setImageResource(drawableId);
        activity.firstPickIndex = -1;
        ((ImageView) activity.findViewById(tileIds[--activity.lockedTile])).setImageResource(drawableId);
        activity.lockedTile = 0;
        activity.firstPickChar = -1;
        activity.updateScore();
    }
    public ImageResetTask(MainActivity mainActivity) {
        activity = mainActivity;
    }
}
