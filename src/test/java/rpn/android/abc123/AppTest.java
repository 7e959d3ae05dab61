package rpn.android.abc123;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Launches the app as Android does, with the device playing each page, answer and game clip for clipMillis. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
	public ActivityController<MainActivity> controller;
	public MainActivity activity;

	public void launch(int clipMillis)
	{
		// The music, the first clip set, plays a minute: Robolectric loops a short one without end.
		int[] clips = { 0 };
		// Each launch makes a new counter, so a second launch in one test again gives its music
		// 60000 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(clips[0]++ == 0 ? 60000 : clipMillis, 0));
		// setup() takes the activity through create, start and resume until its window is visible.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	public void idle(int millis)
	{
		// Delayed callbacks only run when the paused main looper's clock is moved on here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Taps the view and lets its animations end. */
	public void click(View view)
	{
		view.performClick();
		idle(500);
	}

	public void click(int id)
	{
		click(activity.findViewById(id));
	}

	/** Taps the list menu's entry with the given tag. */
	public void openEntry(int tag)
	{
		click(R.id.btnM);
		// Entry tags are the item numbers as strings.
		click(activity.findViewById(R.id.panel3c).findViewWithTag(String.valueOf(tag)));
	}

	public String text(int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public int visibility(int id)
	{
		return activity.findViewById(id).getVisibility();
	}

	/** Moves a finger from (x1, y1) to (x2, y2) of the view in the given time, through the window as a finger does. */
	public void drag(int id, float x1, float y1, float x2, float y2, int millis)
	{
		int[] at = new int[2];
		// Touch events carry window coordinates, so the view's place in the window is added to
		// each point.
		activity.findViewById(id).getLocationInWindow(at);
		View window = activity.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x1, at[1] + y1, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + millis / 2, MotionEvent.ACTION_MOVE, at[0] + (x1 + x2) / 2, at[1] + (y1 + y2) / 2, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, at[0] + x2, at[1] + y2, 0));
		idle(500);
	}
}
