/*
 * A Runnable that refreshes a dialog's up and down scroll indicator views from the controller's
 * list view. AppAlertDialog posts one after wiring the indicators on older platforms.
 */
package ui;

import android.view.View;

import androidx.appcompat.app.AlertController;

public final class IndicatorUpdater implements Runnable {
    public final AlertController controller;
    public final View upIndicator;
    public final View downIndicator;

    public IndicatorUpdater(AlertController controller, View upIndicator, View downIndicator) {
        this.controller = controller;
        this.upIndicator = upIndicator;
        this.downIndicator = downIndicator;
    }

    @Override
    public final void run() {
        // The list view is read from the controller when the task runs, not when it is built.
        AlertController.manageScrollIndicators(controller.mListView, upIndicator, downIndicator);
    }
}
