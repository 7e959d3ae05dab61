/*
 * Keeps the up and down scroll indicator views in step with a list by updating them on every
 * scroll callback. Scroll-state changes are ignored.
 */
package ui;

import android.view.View;
import android.widget.AbsListView;

import androidx.appcompat.app.AlertController;

public final class ScrollIndicatorListener implements AbsListView.OnScrollListener {
    public final View upIndicator;
    public final View downIndicator;

    public ScrollIndicatorListener(View upIndicator, View downIndicator) {
        this.upIndicator = upIndicator;
        this.downIndicator = downIndicator;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Uses the scrolled view passed in, so unlike IndicatorUpdater it needs no controller
        // reference.
        AlertController.manageScrollIndicators(view, upIndicator, downIndicator);
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
