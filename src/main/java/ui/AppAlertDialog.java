/*
 * A dialog that builds its own views from an AlertController. The constructor resolves the theme
 * and creates the controller. onCreate inflates the controller's layout, takes the top, content
 * and button areas, wires the buttons, title and icon, and sets spacers, dividers, list padding
 * and scroll indicators before binding any list adapter. Key events go to the scroll view first,
 * and setTitle keeps the controller's title in step with the visible title view.
 */
package ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import rpn.android.abc123.R;

public final class AppAlertDialog extends AlertDialogBase {
    /**
     * The controller holds the content that onCreate reads (title, icon, list, adapter, checked
     * item), and onCreate stores the views it finds back into it.
     */
    public final AlertController alert;
    public AppAlertDialog(Context context, int themeResId) {
        // The theme is resolved before super runs, so a plain 0 selects the theme named by the
        // context's alertDialogTheme attribute.
        super(context, AppAlertDialog.resolveDialogTheme(context, themeResId));
        // The controller is created after super because it needs the dialog's own context and
        // window.
        alert = new AlertController(getContext(), this, getWindow());
    }
    public static int resolveDialogTheme(Context context, int themeResId) {
        // a value with a package byte is already a theme resource id
        if ((themeResId >>> 24 & 0xFF) >= 1) {
            return themeResId;
        }
        // Any value whose top byte is 0, such as 0 itself, falls through to the attribute lookup.
        // The result is whatever resourceId the theme resolves to.
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.alertDialogTheme, typedValue, true);
        return typedValue.resourceId;
    }
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AlertController alertController = alert;
        int layoutResId = alertController.mAlertDialogLayout;
        // The content view must be set first, because every findViewById below searches the layout
        // it inflates.
        alertController.mDialog.setContentView(layoutResId);
        View parentPanel = alertController.mWindow.findViewById(R.id.parentPanel);
        View defaultTopPanel = parentPanel.findViewById(R.id.topPanel);
        View defaultContentPanel = parentPanel.findViewById(R.id.contentPanel);
        View defaultButtonPanel = parentPanel.findViewById(R.id.buttonPanel);
        ViewGroup customPanel = (ViewGroup) parentPanel.findViewById(R.id.customPanel);
        // Passing the same flag as value and mask sets just that flag and leaves the window's
        // other flags as they were.
        alertController.mWindow.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The custom panel is hidden at once; hasCustomPanel later reads this visibility to decide
        // on scroll indicators.
        customPanel.setVisibility(View.GONE);
        View customTopPanel = customPanel.findViewById(R.id.topPanel);
        View customContentPanel = customPanel.findViewById(R.id.contentPanel);
        View customButtonPanel = customPanel.findViewById(R.id.buttonPanel);
        // Each area comes from resolvePanel, given the copy inside customPanel and the default
        // copy; all later steps use these three results.
        ViewGroup topPanel = AlertController.resolvePanel(customTopPanel, defaultTopPanel);
        ViewGroup contentPanel = AlertController.resolvePanel(customContentPanel, defaultContentPanel);
        View buttonPanel = AlertController.resolvePanel(customButtonPanel, defaultButtonPanel);
        NestedScrollView nestedScrollView = (NestedScrollView) alertController.mWindow.findViewById(R.id.scrollView);
        alertController.mScrollView = nestedScrollView;
        nestedScrollView.setFocusable(false);
        alertController.mScrollView.setNestedScrollingEnabled(false);
        TextView textView = (TextView) contentPanel.findViewById(android.R.id.message);
        alertController.mMessageView = textView;
        // When a message view exists, it is hidden and taken out of the scroll view. If a list is
        // present, the scroll view is replaced by the list at the same child index, filling the
        // parent; otherwise the whole content panel is hidden.
        if (textView != null) {
            textView.setVisibility(View.GONE);
            alertController.mScrollView.removeView(alertController.mMessageView);
            if (alertController.mListView != null) {
                ViewGroup viewGroup = (ViewGroup) alertController.mScrollView.getParent();
                // Reusing indexOfChild places the list exactly where the scroll view was, so the
                // order of its siblings in the parent is unchanged.
                int indexOfChild = viewGroup.indexOfChild(alertController.mScrollView);
                viewGroup.removeViewAt(indexOfChild);
                viewGroup.addView(alertController.mListView, indexOfChild, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                contentPanel.setVisibility(View.GONE);
            }
        }
        Button positiveButton = (Button) buttonPanel.findViewById(android.R.id.button1);
        alertController.mButtonPositive = positiveButton;
        // Each of the three buttons is found in the chosen button panel and gets the controller's
        // shared mButtonHandler before its visibility is set.
        positiveButton.setOnClickListener(alertController.mButtonHandler);
        // bit mask of the visible buttons: 1 positive, 2 negative, 4 neutral
        int visibleButtons = 0;
        if (TextUtils.isEmpty(null)) {
            alertController.mButtonPositive.setVisibility(View.GONE);
        } else {
            alertController.mButtonPositive.setText(null);
            alertController.mButtonPositive.setVisibility(View.VISIBLE);
            visibleButtons = 1;
        }
        Button negativeButton = (Button) buttonPanel.findViewById(android.R.id.button2);
        alertController.mButtonNegative = negativeButton;
        negativeButton.setOnClickListener(alertController.mButtonHandler);
        if (TextUtils.isEmpty(null)) {
            alertController.mButtonNegative.setVisibility(View.GONE);
        } else {
            alertController.mButtonNegative.setText(null);
            alertController.mButtonNegative.setVisibility(View.VISIBLE);
            visibleButtons |= 2;
        }
        Button neutralButton = (Button) buttonPanel.findViewById(android.R.id.button3);
        alertController.mButtonNeutral = neutralButton;
        neutralButton.setOnClickListener(alertController.mButtonHandler);
        if (TextUtils.isEmpty(null)) {
            alertController.mButtonNeutral.setVisibility(View.GONE);
        } else {
            alertController.mButtonNeutral.setText(null);
            alertController.mButtonNeutral.setVisibility(View.VISIBLE);
            visibleButtons |= 4;
        }
        Context context = alertController.mContext;
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.alertDialogCenterButtons, typedValue, true);
        // When the theme asks for centered buttons and exactly one button is visible (mask 1, 2 or
        // 4), that button gets horizontal-center gravity and weight 0.5. With two or more visible,
        // for example mask 3, no layout change is made.
        if (typedValue.data != 0) {
            if (visibleButtons != 1) {
                if (visibleButtons != 2) {
                    if (visibleButtons == 4) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) neutralButton.getLayoutParams();
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                        layoutParams.weight = 0.5f;
                        neutralButton.setLayoutParams(layoutParams);
                    }
                } else {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    layoutParams.weight = 0.5f;
                    negativeButton.setLayoutParams(layoutParams);
                }
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                layoutParams.weight = 0.5f;
                positiveButton.setLayoutParams(layoutParams);
            }
        }
        // With no visible button, the whole button panel is hidden, and that later makes
        // hasButtonPanel false.
        if (visibleButtons == 0) {
            buttonPanel.setVisibility(View.GONE);
        }
        if (alertController.mCustomTitleView != null) {
            // A custom title view is inserted at index 0 of the top panel at full width, and the
            // standard title template is hidden.
            topPanel.addView(alertController.mCustomTitleView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            alertController.mWindow.findViewById(R.id.title_template).setVisibility(View.GONE);
        } else {
            alertController.mIconView = (ImageView) alertController.mWindow.findViewById(android.R.id.icon);
            // The title area is hidden entirely when the title is empty or mShowTitle is false,
            // including the icon view and the top panel.
            if (TextUtils.isEmpty(alertController.mTitle) || !alertController.mShowTitle) {
                alertController.mWindow.findViewById(R.id.title_template).setVisibility(View.GONE);
                alertController.mIconView.setVisibility(View.GONE);
                topPanel.setVisibility(View.GONE);
            } else {
                alertController.mTitleView = (TextView) alertController.mWindow.findViewById(R.id.alertTitle);
                alertController.mTitleView.setText(alertController.mTitle);
                // A resource id is tried before a drawable. With neither, the title takes the icon
                // view's padding and the icon is hidden, so the text sits at the icon's inset.
                int iconId = alertController.mIconId;
                if (iconId != 0) {
                    alertController.mIconView.setImageResource(iconId);
                } else {
                    Drawable drawable = alertController.mIcon;
                    if (drawable != null) {
                        alertController.mIconView.setImageDrawable(drawable);
                    } else {
                        alertController.mTitleView.setPadding(alertController.mIconView.getPaddingLeft(), alertController.mIconView.getPaddingTop(), alertController.mIconView.getPaddingRight(), alertController.mIconView.getPaddingBottom());
                        alertController.mIconView.setVisibility(View.GONE);
                    }
                }
            }
        }
        // These three flags read visibilities set above, so they must be computed after every hide
        // and show step.
        boolean hasCustomPanel = customPanel.getVisibility() != View.GONE;
        boolean hasTopPanel = topPanel != null && topPanel.getVisibility() != View.GONE;
        boolean hasButtonPanel = buttonPanel.getVisibility() != View.GONE;
        // Without a button panel, the content panel's no-buttons spacer is shown if the layout has
        // one.
        if (!hasButtonPanel) {
            View spacer = contentPanel.findViewById(R.id.textSpacerNoButtons);
            if (spacer != null) {
                spacer.setVisibility(View.VISIBLE);
            }
        }
        View divider;
        // With a title, the scroll view clips to its padding, and the title divider is shown only
        // when a list is present. Without a title, the content panel's no-title spacer is shown
        // instead.
        if (hasTopPanel) {
            NestedScrollView scrollView = alertController.mScrollView;
            if (scrollView != null) {
                scrollView.setClipToPadding(true);
            }
            if (alertController.mListView != null) {
                divider = topPanel.findViewById(R.id.titleDividerNoCustom);
            } else {
                divider = null;
            }
            if (divider != null) {
                divider.setVisibility(View.VISIBLE);
            }
        } else {
            divider = contentPanel.findViewById(R.id.textSpacerNoTitle);
            if (divider != null) {
                divider.setVisibility(View.VISIBLE);
            }
        }
        AlertController.RecycleListView recycleListView = alertController.mListView;
        if (recycleListView != null) {
            // The top padding switches to mPaddingTopNoTitle when there is no title, and the
            // bottom padding switches to mPaddingBottomNoButtons when there are no buttons. For
            // example, a title without buttons keeps the current top and replaces only the bottom.
            if (!hasButtonPanel || !hasTopPanel) {
                recycleListView.setPadding(recycleListView.getPaddingLeft(), hasTopPanel ? recycleListView.getPaddingTop() : recycleListView.mPaddingTopNoTitle, recycleListView.getPaddingRight(), hasButtonPanel ? recycleListView.getPaddingBottom() : recycleListView.mPaddingBottomNoButtons);
            }
        }
        // Scroll indicators are set up only while the custom panel is hidden. They go on the list
        // when there is one, otherwise on the scroll view.
        if (!hasCustomPanel) {
            ViewGroup scrollingView = alertController.mListView;
            if (scrollingView == null) {
                scrollingView = alertController.mScrollView;
            }
            if (scrollingView != null) {
                // 1 = top indicator, 2 = bottom indicator
                int indicators = hasButtonPanel ? 2 : 0;
                if (hasTopPanel) {
                    indicators |= 1;
                }
                View indicatorUp = alertController.mWindow.findViewById(R.id.scrollIndicatorUp);
                View indicatorDown = alertController.mWindow.findViewById(R.id.scrollIndicatorDown);
                int sdkInt = Build.VERSION.SDK_INT;
                // From API 23, the view's built-in indicators take the computed mask, and both
                // separate indicator views are removed from the content panel.
                if (sdkInt >= Build.VERSION_CODES.M) {
                    ViewCompat.setScrollIndicators(scrollingView, indicators, ViewCompat.SCROLL_INDICATOR_TOP | ViewCompat.SCROLL_INDICATOR_BOTTOM);
                    if (indicatorUp != null) {
                        contentPanel.removeView(indicatorUp);
                    }
                    if (indicatorDown != null) {
                        contentPanel.removeView(indicatorDown);
                    }
                } else {
                    // Before API 23, any indicator view the mask does not need is removed. The
                    // remaining ones are driven by list scroll callbacks, or removed as well when
                    // there is no list.
                    if (indicatorUp != null && (indicators & 1) == 0) {
                        contentPanel.removeView(indicatorUp);
                        indicatorUp = null;
                    }
                    if (indicatorDown != null && (indicators & 2) == 0) {
                        contentPanel.removeView(indicatorDown);
                        indicatorDown = null;
                    }
                    if (indicatorUp != null || indicatorDown != null) {
                        if (alertController.mListView != null) {
                            alertController.mListView.setOnScrollListener(new ScrollIndicatorListener(indicatorUp, indicatorDown));
                            // Posting runs the first indicator update later on the list's message
                            // queue, so the indicators are set before any scroll event arrives.
                            alertController.mListView.post(new IndicatorUpdater(alertController, indicatorUp, indicatorDown));
                        } else {
                            if (indicatorUp != null) {
                                contentPanel.removeView(indicatorUp);
                            }
                            if (indicatorDown != null) {
                                contentPanel.removeView(indicatorDown);
                            }
                        }
                    }
                }
            }
        }
        AlertController.RecycleListView listView = alertController.mListView;
        if (listView != null) {
            ListAdapter listAdapter = alertController.mAdapter;
            if (listAdapter != null) {
                listView.setAdapter(listAdapter);
                int checkedItem = alertController.mCheckedItem;
                // A checked item above -1 is both checked and scrolled into view; -1 leaves the
                // list unchecked.
                if (checkedItem > -1) {
                    listView.setItemChecked(checkedItem, true);
                    listView.setSelection(checkedItem);
                }
            }
        }
    }
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // A key press goes to the scroll view first. The dialog's default handling runs only when
        // there is no scroll view or it does not handle the event.
        NestedScrollView nestedScrollView = alert.mScrollView;
        boolean handled = nestedScrollView != null && nestedScrollView.executeKeyEvent(keyEvent);
        return handled || super.onKeyDown(keyCode, keyEvent);
    }
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // Key releases follow the same order as key presses in onKeyDown.
        NestedScrollView nestedScrollView = alert.mScrollView;
        boolean handled = nestedScrollView != null && nestedScrollView.executeKeyEvent(keyEvent);
        return handled || super.onKeyUp(keyCode, keyEvent);
    }
    @Override
    public final void setTitle(CharSequence charSequence) {
        super.setTitle(charSequence);
        AlertController alertController = alert;
        // The title is also stored in the controller, so onCreate uses it when setTitle runs
        // before creation. The visible title view is updated only after onCreate has found it.
        alertController.mTitle = charSequence;
        TextView textView = alertController.mTitleView;
        if (textView != null) {
            textView.setText(charSequence);
        }
    }
}
