/*
 * Starts MainActivity once under Robolectric, with every clip lasting 100 ms, and checks the state
 * the home screen starts in. That state covers the exit icon on btnX, tags 9001 and 9002 on the
 * two link buttons, the music playing, the ads setting manager initialised with an AdView first in
 * panelB, and the first launch stored in preferences.
 */
package rpn.android.abc123;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the app as Android does; README's start command runs this. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	@Test
	public void homePageIsUp()
	{
		// the device plays every clip for 100 ms
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// setup runs create, start and resume before any check.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(R.drawable.ic_button_exit, MainActivity.getViewTag(activity.findViewById(R.id.btnX)));
		assertEquals(9001, MainActivity.getViewTag(activity.findViewById(R.id.btnl1)));
		assertEquals(9002, MainActivity.getViewTag(activity.findViewById(R.id.btnl2)));
		assertTrue(activity.bgmPlayer.isPlaying());
		assertTrue(client.MobileAdsSettingManager.getInstance().isInitialized);
		assertTrue(((ViewGroup) activity.findViewById(R.id.panelB)).getChildAt(0) instanceof ads.AdView);
		Context app = RuntimeEnvironment.getApplication();
		// The preferences file is named after the package; num is 1 after this first start.
		assertEquals(1, app.getSharedPreferences("rpn.android.abc123", 0).getInt("num", 0));
	}
}
