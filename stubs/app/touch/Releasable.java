package app.touch;

/** Stand-in for the ads SDK's releasable resource. */
public interface Releasable {
    void release();
}
