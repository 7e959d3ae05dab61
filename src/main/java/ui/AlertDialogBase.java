package ui;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs.
 */
public class AlertDialogBase extends Dialog {
    public AlertDialogBase(Context context, int themeResId) {
        // The theme resource goes straight to Dialog, which styles the window with it.
        super(context, themeResId);
    }
}
