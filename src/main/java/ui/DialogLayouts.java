/*
 * Groups small dialog layout helpers: a one-method action callback, an empty deprecated marker
 * class, and margin layout params that carry a gravity value.
 */
package ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import rpn.android.abc123.R;

public abstract class DialogLayouts {

    public interface ActionCallback {
        void onAction();
    }

    @Deprecated
    public static abstract class LegacyMarker {
    }

    /**
     * Margin layout params with an added gravity field. The no-argument constructor gives
     * wrap-content width and height with start and vertically centered gravity.
     */
    public static class GravityLayoutParams extends ViewGroup.MarginLayoutParams {
        public int gravity;

        public GravityLayoutParams() {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        }

        /**
         * Copying from plain layout params sets gravity to 0, since those carry no gravity to
         * copy.
         */
        public GravityLayoutParams(ViewGroup.LayoutParams src) {
            super(src);
            this.gravity = 0;
        }

        public GravityLayoutParams(GravityLayoutParams src) { // copies the gravity
            super(src);
            this.gravity = src.gravity;
        }

        public GravityLayoutParams(Context context, AttributeSet attrs) { // reads the gravity from the attributes
            super(context, attrs);
            // Gravity is 0 when absent. The TypedArray is recycled after reading.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GravityLayoutParams);
            this.gravity = a.getInt(R.styleable.GravityLayoutParams_android_layout_gravity, 0);
            a.recycle();
        }
    }
}
