package ads;

import android.content.Context;
import android.widget.FrameLayout;

import adsutil.Logger;

/** Stand-in for the ads SDK's banner view (the ad service is not rebuilt): an empty view that logs its loads. */
public final class AdView extends FrameLayout {
    public String adUnitId;
    public AdSize adSize;
    public BaseTask adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(BaseTask adListener) {
        this.adListener = adListener;
    }

    /** Loads at once and tells the listener. */
    public void loadAd(AdRequest request) {
        Logger.info("banner loaded: " + adUnitId + " " + adSize);
        if (adListener != null) {
            adListener.execute();
        }
    }
}
