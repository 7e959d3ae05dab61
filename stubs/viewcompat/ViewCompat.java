package viewcompat;

import android.view.View;

import java.util.WeakHashMap;

/** Replacement for androidx core's ViewCompat, whose animator map is private there. */
public final class ViewCompat {
    public static final WeakHashMap<View, ViewPropertyAnimatorCompat> sViewPropertyAnimatorMap = new WeakHashMap<>();
}
