package client;

import android.os.RemoteException;

import adsutil.Logger;
import adsutil.StubCallback;

/** Stand-in for the ads SDK's service client (the ad service is not rebuilt): initializes at once. */
public final class AdClient {
    public InitStatusCallback initCallback;

    public void registerInitCallback(InitStatusCallback callback) throws RemoteException {
        initCallback = callback;
    }

    public void registerAdapterListener(StubCallback listener) throws RemoteException {
    }

    public void initialize() {
        Logger.info("ads initialized");
        if (initCallback != null) {
            initCallback.onInitialized();
        }
    }
}
