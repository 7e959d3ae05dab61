/*
 * When media playback finishes, clears sfxState and asks the activity for the next sound. If none
 * follows, it turns the page when uiState, navigateFlag and a next page resource all allow it,
 * otherwise it lets the screen sleep, then checks for the quiz end.
 */
package app.listeners;

import android.media.MediaPlayer;
import android.view.WindowManager;

import rpn.android.abc123.MainActivity;

public final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MainActivity activity;
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        activity.sfxState = 0;
        // A result of 1 from advanceSound ends handling here, skipping the page turn, the screen
        // flag and the quiz-end check.
        if (activity.advanceSound() == 1) {
            return;
        }
        if ((activity.uiState & 8) > 0 && activity.navigateFlag > 0 && activity.findNextPageResource() > 0) {
            activity.changePage(1);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        activity.checkQuizEnd();
    }
    public MediaCompletionListener(MainActivity mainActivity) {
        activity = mainActivity;
    }
}
