package client;

/** Stand-in for the ads SDK's initialization callback (the ad service is not rebuilt). */
public final class InitStatusCallback {
    public final MobileAdsSettingManager manager;

    public InitStatusCallback(MobileAdsSettingManager manager) {
        this.manager = manager;
    }

    public void onInitialized() {
        manager.complete();
    }
}
