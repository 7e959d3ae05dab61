package ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import attrs.StyleableAttrs;

/**
 * Holder for nested dialog layout types.
 */
public abstract class DialogLayouts {

    public interface ActionCallback {
        void onAction();
    }

    @Deprecated
    public static abstract class LegacyMarker {
    }

    /**
     * Margin layout params with a gravity value. Only the no-argument constructor sets a nonzero
     * default.
     */
    public static class GravityLayoutParams extends ViewGroup.MarginLayoutParams {
        public int gravity;

        public GravityLayoutParams() {
            super(-2, -2); // wrap_content x wrap_content
            this.gravity = 8388627; // start | center_vertical
        }

        /**
         * Plain params carry no gravity, so this copy gets 0.
         */
        public GravityLayoutParams(ViewGroup.LayoutParams src) {
            super(src);
            this.gravity = 0;
        }

        public GravityLayoutParams(GravityLayoutParams src) { // copies the gravity
            super(src);
            this.gravity = 0;
            this.gravity = src.gravity;
        }

        public GravityLayoutParams(Context context, AttributeSet attrs) { // reads the gravity from the attributes
            super(context, attrs);
            this.gravity = 0;
            // Gravity comes from index 0 of layoutAttrs and is 0 when absent. The TypedArray is
            // recycled after reading.
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.layoutAttrs);
            this.gravity = a.getInt(0, 0);
            a.recycle();
        }
    }
}
