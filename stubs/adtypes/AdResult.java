package adtypes;

import interstitial.InterstitialAdUnit;

/** Stand-in for the ads SDK's loaded interstitial ad (the ad service is not rebuilt). */
public final class AdResult extends InterstitialAdUnit {
    public AdResult(String adUnitId) {
        super(adUnitId);
    }
}
