/*
 * After the text-to-speech engine reports a successful start, sets US English and attaches a
 * progress listener. When an utterance finishes, the listener runs on the UI thread the same steps
 * as media completion: clear sfxState, try the next sound, then turn the page or drop the
 * keep-screen-on flag, and check for the quiz end. A failed start leaves the engine with neither
 * language nor listener.
 */
package app.listeners;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.WindowManager;

import java.util.Locale;

import rpn.android.abc123.MainActivity;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final MainActivity activity;
    @Override
    public final void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // Missing language data or an unsupported language still leaves the progress
            // listener below attached.
            activity.tts.setLanguage(Locale.US);
            activity.tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public final void onStart(String str) {
                }
                @Override
                public final void onError(String str) {
                }
                @Override
                public final void onDone(String str) {
                    // The follow-up work touches the window and the activity's views, so it is
                    // posted with runOnUiThread, because onDone may be called on another thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            activity.sfxState = 0;
                            if (activity.advanceSound() == 1) {
                                return;
                            }
                            // A page turn needs bit 8 of uiState, a positive navigateFlag and a
                            // positive next page resource. Short-circuiting means
                            // findNextPageResource is called only when the first two checks pass.
                            if ((activity.uiState & 8) > 0 && activity.navigateFlag > 0 && activity.findNextPageResource() > 0) {
                                activity.changePage(1);
                            } else {
                                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                            activity.checkQuizEnd();
                        }
                    });
                }
            });
        }
    }
    public TtsInitListener(MainActivity mainActivity) {
        activity = mainActivity;
    }
}
