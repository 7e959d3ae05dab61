package app.listeners;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import rpn.android.abc123.MainActivity;
import rpn.android.abc123.R;

/**
 * Ends a fade. Target alpha 0 hides the view and clears its uiState bit; any other alpha shows it.
 * Bit 1 of busyFlags is cleared either way.
 */
public final class AnimationEndHandler implements Animation.AnimationListener {
    public final MainActivity activity;
    public final Float alpha;
    public final View target;
    public final int clearMask;
    @Override
    public final void onAnimationStart(Animation animation) {
    }
    @Override
    public final void onAnimationEnd(Animation animation) {
        // Only an exact 0 counts as hidden.
        if (alpha.floatValue() == 0.0f) {
            target.setVisibility(8);
            target.clearAnimation();
            MainActivity activity2 = activity;
            int mask = clearMask;
            int updated = activity2.uiState = ~mask & activity2.uiState;
            // When clearing leaves no uiState bits, the menu icon switches to the exit icon.
            if (mask > 0 && updated == 0) {
                activity.setMenuIcon(R.drawable.ic_button_exit);
            }
        } else {
            target.setVisibility(0);
        }
        MainActivity activity3 = activity;
        activity3.busyFlags = ~1 & activity3.busyFlags;
    }
    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
    public AnimationEndHandler(MainActivity mainActivity, Float targetAlpha, LinearLayout linearLayout) {
        activity = mainActivity;
        alpha = targetAlpha;
        target = linearLayout;
        clearMask = 1;
    }
}
