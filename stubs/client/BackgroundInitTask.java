package client;

import android.content.Context;

import callbacks.Listener;

/** Stand-in for the ads SDK's background initialization (the ad service is not rebuilt). */
public class BackgroundInitTask implements Runnable {
    public final MobileAdsSettingManager manager;
    public final Context context;

    public BackgroundInitTask(MobileAdsSettingManager manager, Context context, Listener listener) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        manager.initializeOnCallingThread(context);
    }
}
