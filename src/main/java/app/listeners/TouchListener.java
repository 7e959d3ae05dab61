/*
 * Passes the finger-lift position of a touch to the activity's menu hit test.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import rpn.android.abc123.MainActivity;

public final class TouchListener implements View.OnTouchListener {
    public final MainActivity activity;
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // only react when the finger is lifted
        if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        // The casts truncate the float coordinates, so 12.7 becomes 12.
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        activity.handleMenuHit(x, y);
        // Returning true marks the up event as handled, while the earlier return false leaves
        // other actions unconsumed.
        return true;
    }
    public TouchListener(MainActivity mainActivity) {
        activity = mainActivity;
    }
}
