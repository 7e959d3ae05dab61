package client;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import callbacks.Listener;

/** Stand-in for the ads SDK's initialization manager (the ad service is not rebuilt). */
public final class MobileAdsSettingManager {
    private static final MobileAdsSettingManager INSTANCE = new MobileAdsSettingManager();
    public final Object lock = new Object();
    public final Object settingManagerLock = new Object();
    public final List<Listener> listeners = new ArrayList<>();
    public boolean isInitializing;
    public boolean isInitialized;
    public AdClient client;

    public static MobileAdsSettingManager getInstance() {
        return INSTANCE;
    }

    public void ensureClient(Context context) {
        if (client == null) {
            client = new AdClient();
        }
    }

    public boolean getInitializationStatus() {
        return isInitialized;
    }

    public void initializeOnCallingThread(Context context) {
        client.initialize();
    }

    /** Marks initialization done and calls each queued listener once. */
    public void complete() {
        List<Listener> queued;
        synchronized (lock) {
            isInitializing = false;
            isInitialized = true;
            queued = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Listener listener : queued) {
            listener.onComplete();
        }
    }
}
