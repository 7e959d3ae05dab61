package ui;

import androidx.core.widget.NestedScrollView;

/**
 * Declares no members of its own.
 */
public final class ScrollStateBridge implements NestedScrollView.OnScrollChangeListener {
}
