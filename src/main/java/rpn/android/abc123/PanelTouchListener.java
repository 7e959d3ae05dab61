package rpn.android.abc123;

import android.content.Context;

/**
 * Touch listener of the page panel: a tap toggles the page sounds, a horizontal fling turns the page.
 */
public final class PanelTouchListener extends MainActivity.SwipeTouchListener
{
	public final MainActivity activity;

	public PanelTouchListener(MainActivity mainActivity, Context context)
	{
		// SwipeTouchListener is an inner class of MainActivity, so the super call has to name its
		// enclosing instance.
		mainActivity.super(context);
		this.activity = mainActivity;
	}

	@Override
	public void onSwipe(int direction)
	{
		if (direction == 0)
		{
			this.activity.startSequence(0);
		}
		else if ((direction & 4) != 0)
		{
			// bit 1 set: the finger moved right, back to the previous page
			this.activity.changePage((direction & 1) != 0 ? -1 : 1);
		}
	}
}
