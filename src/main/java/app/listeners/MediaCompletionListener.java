package app.listeners;

import android.media.MediaPlayer;

import rpn.android.abc123.MainActivity;

/**
 * On completion, resets sfxState and calls advanceSound. A result of 1 returns at once, which
 * skips the page turn and the quiz-end check.
 */
public final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MainActivity activity;
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        MainActivity activity2 = activity;
        activity2.sfxState = 0;
        if (activity2.advanceSound() == 1) {
            return;
        }
        MainActivity activity3 = activity;
        // Turns the page only when uiState has the 8 bit set, navigateFlag is positive and
        // findNextPageResource finds a next page.
        if ((activity3.uiState & 8) > 0 && activity3.navigateFlag > 0 && activity3.findNextPageResource() > 0) {
            activity.changePage(1);
        } else {
            // stop keeping the screen on
            activity.getWindow().clearFlags(128);
        }
        activity.checkQuizEnd();
    }
    public MediaCompletionListener(MainActivity mainActivity) {
        activity = mainActivity;
    }
}
