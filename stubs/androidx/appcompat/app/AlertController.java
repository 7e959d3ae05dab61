package androidx.appcompat.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import rpn.android.abc123.R;

/**
 * Replacement for appcompat's AlertController, whose members are private to appcompat: the state
 * and helpers that ui.AppAlertDialog reads while it builds the dialog.
 */
public class AlertController {
    public final Context mContext;
    public final Dialog mDialog;
    public final Window mWindow;
    public int mAlertDialogLayout = R.layout.alert_dialog;
    public CharSequence mTitle;
    public boolean mShowTitle = true;
    public int mIconId;
    public Drawable mIcon;
    public View mCustomTitleView;
    public ListAdapter mAdapter;
    public int mCheckedItem = -1;
    public RecycleListView mListView;
    public NestedScrollView mScrollView;
    public TextView mMessageView;
    public TextView mTitleView;
    public ImageView mIconView;
    public Button mButtonPositive;
    public Button mButtonNegative;
    public Button mButtonNeutral;
    /** A tap on any button closes the dialog. */
    public final View.OnClickListener mButtonHandler = view -> dismiss();

    public AlertController(Context context, Dialog dialog, Window window) {
        mContext = context;
        mDialog = dialog;
        mWindow = window;
    }

    private void dismiss() {
        mDialog.dismiss();
    }

    /** The panel nested in customPanel when there is one, else the default panel. */
    public static ViewGroup resolvePanel(View customPanel, View defaultPanel) {
        // Unlike appcompat, this neither inflates a ViewStub nor removes the unused default panel.
        return (ViewGroup) (customPanel != null ? customPanel : defaultPanel);
    }

    /** Shows each indicator only while the view can scroll its way. */
    public static void manageScrollIndicators(View view, View upIndicator, View downIndicator) {
        if (upIndicator != null) {
            upIndicator.setVisibility(view.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
        }
        if (downIndicator != null) {
            downIndicator.setVisibility(view.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** The dialog's list, with the paddings it takes when there is no title or no button. */
    public static class RecycleListView extends ListView {
        public int mPaddingTopNoTitle;
        public int mPaddingBottomNoButtons;

        public RecycleListView(Context context) {
            super(context);
        }
    }
}
