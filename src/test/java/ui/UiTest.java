/*
 * Robolectric tests for the app's alert dialog and its gravity layout params. The first test shows
 * a titled dialog with an icon and no buttons, then checks which panels are visible, that a later
 * title change reaches the same view, and that the down arrow is consumed only once the content
 * can scroll. The second test checks where the params take their gravity from.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rpn.android.abc123.R;

/** Jobs 19 and 20: the alert dialog and the gravity layout params. */
@RunWith(RobolectricTestRunner.class)
public class UiTest
{
	@Test
	public void alertDialogShowsItsTitleWithoutButtonsAndScrollsOnArrowKeys()
	{
		// setup() runs the activity up to resumed, so the dialog has a window to attach to.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppAlertDialog dialog = new AppAlertDialog(activity, 0);
		// Set on the controller before show, so the icon view comes out visible.
		dialog.alert.mIconId = R.drawable.ic_button_exit;
		dialog.setTitle("Hello");
		dialog.show();
		// Runs the main looper's queued work so layout finishes before any view is looked up.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		TextView title = dialog.findViewById(R.id.alertTitle);
		assertEquals("Hello", title.getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(android.R.id.icon).getVisibility());
		// With no buttons, the button panel goes and the spacer shows in its place.
		assertEquals(View.GONE, dialog.findViewById(R.id.buttonPanel).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.textSpacerNoButtons).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(android.R.id.message).getVisibility());
		dialog.setTitle("Again");
		// The title view found after show is reused, so no second lookup is needed.
		assertEquals("Again", title.getText().toString());
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
		// The content still fits, so the key is not consumed.
		assertFalse(dialog.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, down));
		// content taller than the dialog: the scroll view takes the down arrow
		dialog.findViewById(R.id.contentPanel).setVisibility(View.VISIBLE);
		// A child 5000 pixels tall, added next, makes this view scrollable.
		NestedScrollView scroll = dialog.findViewById(R.id.scrollView);
		((ViewGroup) scroll.getChildAt(0)).addView(new View(activity), new ViewGroup.LayoutParams(-1, 5000));
		// Idles again so the tall child is measured before the key is sent.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, down));
	}

	@Test
	public void gravityComesFromAttributesOrTheParamsCopied()
	{
		// Without setup(); the activity only serves as a Context.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// Width and height are given because the attribute constructor of ViewGroup.LayoutParams
		// throws without them.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.layout_width, "wrap_content")
				.addAttribute(android.R.attr.layout_height, "wrap_content")
				.addAttribute(android.R.attr.layout_gravity, "center")
				.build();
		DialogLayouts.GravityLayoutParams params = new DialogLayouts.GravityLayoutParams(activity, attrs);
		assertEquals(Gravity.CENTER, params.gravity);
		assertEquals(Gravity.CENTER, new DialogLayouts.GravityLayoutParams(params).gravity);
		// Plain params carry no gravity, so the result is 0.
		assertEquals(0, new DialogLayouts.GravityLayoutParams(new ViewGroup.LayoutParams(10, 10)).gravity);
	}
}
