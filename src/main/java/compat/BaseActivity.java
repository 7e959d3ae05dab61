package compat;

import android.app.Activity;

/**
 * Base of the app's activity.
 */
public class BaseActivity extends Activity {
}
