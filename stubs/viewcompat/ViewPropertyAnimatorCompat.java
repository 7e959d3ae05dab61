package viewcompat;

/** Replacement for androidx core's ViewPropertyAnimatorCompat: the value type of ViewCompat's map. */
public final class ViewPropertyAnimatorCompat {
}
