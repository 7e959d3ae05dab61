package adload;

import rewarded.RewardedAdUnit;

/** Stand-in for the ads SDK's loaded rewarded ad (the ad service is not rebuilt). */
public final class LoadResult extends RewardedAdUnit {
    public LoadResult(String adUnitId) {
        super(adUnitId);
    }
}
