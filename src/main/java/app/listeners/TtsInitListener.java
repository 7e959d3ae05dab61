package app.listeners;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

import rpn.android.abc123.MainActivity;

/**
 * Sets up text-to-speech once the engine reports its status. Only status 0 (success) attaches the
 * progress listener.
 */
public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final MainActivity activity;
    @Override
    public final void onInit(int i) {
        MainActivity activity2 = activity;
        int[] linkIds = MainActivity.adLinkIds;
        activity2.getClass();
        if (i == 0) {
            // -1 and -2 mean missing language data and language not supported. Either way, the
            // progress listener below is still attached.
            int language = activity.tts.setLanguage(Locale.US);
            if (language != -1 && language != -2) {
                activity.getClass();
            }
            activity.tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public final void onStart(String str) {
                }
                @Override
                public final void onError(String str) {
                }
                @Override
                public final void onDone(String str) {
                    // onDone is not called on the main thread, so the follow-up is posted to the
                    // UI thread before it touches state or views.
                    TtsInitListener.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            // Same steps as MediaCompletionListener.onCompletion, so a finished
                            // utterance moves on like a finished clip.
                            MainActivity activity = TtsInitListener.this.activity;
                            activity.sfxState = 0;
                            if (activity.advanceSound() == 1) {
                                return;
                            }
                            MainActivity activity2 = TtsInitListener.this.activity;
                            if ((activity2.uiState & 8) > 0 && activity2.navigateFlag > 0 && activity2.findNextPageResource() > 0) {
                                TtsInitListener.this.activity.changePage(1);
                            } else {
                                // stop keeping the screen on
                                TtsInitListener.this.activity.getWindow().clearFlags(128);
                            }
                            TtsInitListener.this.activity.checkQuizEnd();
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
