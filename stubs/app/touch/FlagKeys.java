package app.touch;

import android.content.Context;

import client.ClientSettings;

/** Stand-in for the ads SDK's flag keys (the ad service is not rebuilt). */
public final class FlagKeys {
    public static final String initOnBackground = "init_on_bg";

    /** Gives each flag its default unless one is set already. */
    public static void initialize(Context context) {
        ClientSettings.instance.flags.putIfAbsent(initOnBackground, Boolean.FALSE);
    }
}
