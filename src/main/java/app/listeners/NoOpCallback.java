/*
 * A Listener whose onComplete does nothing, for use where a completion callback is required.
 */
package app.listeners;

import callbacks.Listener;

public final class NoOpCallback implements Listener {
    @Override
    public final void onComplete() {
    }
}
