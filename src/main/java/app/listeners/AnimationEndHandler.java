/*
 * Reacts to the end of a fade animation on a LinearLayout. A target alpha of zero hides the view
 * and clears its bit from the activity's uiState, and any other alpha shows it. Either way, bit 1
 * of busyFlags is cleared afterwards.
 */
package app.listeners;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import rpn.android.abc123.MainActivity;
import rpn.android.abc123.R;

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
        // The exact comparison with 0.0f works because alpha is the target value handed to the
        // constructor, not a value read back from the animation.
        if (alpha.floatValue() == 0.0f) {
            target.setVisibility(View.GONE);
            target.clearAnimation();
            // Clears only the bits in clearMask, which the constructor fixes at 1. Once no uiState
            // bits remain set, the menu icon switches to the exit drawable.
            activity.uiState &= ~clearMask;
            if (clearMask > 0 && activity.uiState == 0) {
                activity.setMenuIcon(R.drawable.ic_button_exit);
            }
        } else {
            target.setVisibility(View.VISIBLE);
        }
        activity.busyFlags &= ~1;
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
