package attrs;

/**
 * Attribute sets read with obtainStyledAttributes.
 */
public final class StyleableAttrs {
    /** Layout params of a dialog layout: index 0 is the gravity. */
    public static final int[] layoutAttrs = { android.R.attr.layout_gravity };
}
