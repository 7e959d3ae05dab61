package client;

import android.content.Context;

import callbacks.Listener;

/** Stand-in for the ads SDK's one-at-a-time initialization (the ad service is not rebuilt). */
public final class SequentialInitTask extends BackgroundInitTask {
    public SequentialInitTask(MobileAdsSettingManager manager, Context context, Listener listener) {
        super(manager, context, listener);
    }
}
