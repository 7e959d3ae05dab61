/*
 * An abstract NestedScrollView scroll-change listener with no members; concrete subclasses must
 * supply onScrollChange.
 */
package ui;

import androidx.core.widget.NestedScrollView;

public abstract class ScrollStateBridge implements NestedScrollView.OnScrollChangeListener {
}
