package client;

import android.content.Context;

import callbacks.Listener;

/** Stand-in for the ads SDK's one-at-a-time initialization (the ad service is not rebuilt). */
public final class SequentialInitTask implements Runnable {
    public final MobileAdsSettingManager manager;
    public final Context context;

    public SequentialInitTask(MobileAdsSettingManager manager, Context context, Listener listener) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        manager.initializeOnCallingThread(context);
    }
}
