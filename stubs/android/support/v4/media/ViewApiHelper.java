package android.support.v4.media;

import android.view.View;

/** Replacement for androidx core's API 23 view helper. */
public final class ViewApiHelper {
    /** indicators: bit 1 top, bit 2 bottom. */
    public static void setScrollIndicators(View view, int indicators) {
        view.setScrollIndicators(indicators, View.SCROLL_INDICATOR_TOP | View.SCROLL_INDICATOR_BOTTOM);
    }
}
