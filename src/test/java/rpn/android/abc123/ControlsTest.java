/*
 * Drives MainActivity through AppTest's launch, click and drag helpers. It checks the sidebar's
 * info and background buttons, the music level, the sound shortcut, the link and exit menus, and
 * the rewarded-ad interval. It also checks that lifecycle changes release the players and the
 * speech engine, and how files returned from a picker are stored. A second launch within one test
 * sees the preferences the first one saved, which several tests use to check what the next start
 * restores. Results are read from the newest toast, the Ads log tag and the data of the next
 * started activity.
 */
package rpn.android.abc123;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8-13 and 16-18: info panel, backgrounds, music, sound shortcut, links, exit menu, lifecycle, picked files. */
public class ControlsTest extends AppTest
{
	/**
	 * Child positions in the sidebar panel0x, passed to sidebar(); they follow the layout's child
	 * order rather than ids.
	 */
	static final int INFO = 1, EDIT = 2, VOL_DOWN = 3;

	void sidebar(int index)
	{
		click(((ViewGroup) activity.findViewById(R.id.panel0x)).getChildAt(index));
	}

	String toast()
	{
		// Only the newest toast is read, so each assertion must come right after the action that
		// raised it.
		return ShadowToast.getTextOfLatestToast().toString();
	}

	int rewardedShown()
	{
		// Log lines accumulate over the whole test, so assertions compare running totals, not
		// counts since the last call.
		return (int) ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.startsWith("rewarded shown")).count();
	}

	String nextLink()
	{
		// Robolectric removes the intent it returns, so each call consumes one started activity.
		return shadowOf(activity).getNextStartedActivity().getData().toString();
	}

	@Test
	public void infoPanelTogglesWithTheBackIconButWaitsForAnOpenMenu()
	{
		launch(60000);
		sidebar(INFO);
		assertEquals(View.VISIBLE, visibility(R.id.panel3d));
		assertEquals(R.drawable.ic_button_back, MainActivity.getViewTag(activity.findViewById(R.id.btnX)));
		sidebar(INFO);
		assertEquals(View.GONE, visibility(R.id.panel3d));
		assertEquals(R.drawable.ic_button_exit, MainActivity.getViewTag(activity.findViewById(R.id.btnX)));
		click(R.id.btnM);
		// Called directly with a null view while the list menu is open: the request is refused
		// with a toast and the panel stays closed.
		activity.infoClick(null);
		assertEquals("Press back first", toast());
		assertEquals(View.GONE, visibility(R.id.panel3d));
	}

	@Test
	public void editSwitchesCustomBackgroundsOnAPageOnly()
	{
		launch(60000);
		sidebar(EDIT);
		assertEquals("Open a page to change its background", toast());
		// Once a page is open the edit button steps cbgIndex to 1 and then back to 0, each step
		// announced by a toast.
		openEntry(1);
		sidebar(EDIT);
		assertEquals("Background 1", toast());
		assertEquals(1, activity.cbgIndex);
		sidebar(EDIT);
		assertEquals("Background 0", toast());
		// with the info panel open a page's own buttons wait
		sidebar(INFO);
		sidebar(EDIT);
		assertEquals("Press back first", toast());
		assertEquals(0, activity.cbgIndex);
	}

	@Test
	public void musicButtonsKeepTheLevelWithinZeroToTenAndSetTheVolume()
	{
		launch(60000);
		// One press sets the level to 3 and saves it as musicvol; the player gets the level
		// divided by ten, 3 giving 0.3.
		click(R.id.btnF);
		assertEquals("Volume: 3", toast());
		assertEquals(3, activity.prefs.getInt("musicvol", -1));
		assertEquals(0.3f, ((ShadowMediaPlayer) shadowOf(activity.bgmPlayer)).getLeftVolume(), 0.001f);
		// Five presses down from 3 would reach -2, yet the level stops at 0.
		for (int i = 0; i < 5; i++)
		{
			sidebar(VOL_DOWN);
		}
		assertEquals(0, activity.musicVolume);
		// Twelve presses up from 0 stop at 10, where both channels are at full volume.
		for (int i = 0; i < 12; i++)
		{
			click(R.id.btnF);
		}
		assertEquals("Volume: 10", toast());
		assertEquals(1f, ((ShadowMediaPlayer) shadowOf(activity.bgmPlayer)).getRightVolume(), 0.001f);
		// the next launch starts the music at the stored level
		sidebar(VOL_DOWN);
		// One press down from 10 leaves 9 stored, hence 0.9 on the new launch's player.
		launch(60000);
		assertTrue(activity.bgmPlayer.isPlaying());
		assertEquals(0.9f, ((ShadowMediaPlayer) shadowOf(activity.bgmPlayer)).getLeftVolume(), 0.001f);
	}

	@Test
	public void soundShortcutTogglesAndTheNextLaunchKeepsIt()
	{
		launch(60000);
		// iniFlag is 1 on a fresh start; btnINI clears it and saves 0 under ini.
		assertEquals(1, activity.iniFlag);
		click(R.id.btnINI);
		assertEquals(0, activity.iniFlag);
		assertEquals(0, activity.prefs.getInt("ini", -1));
		launch(60000);
		assertEquals(0, activity.iniFlag);
		// With the shortcut off, item 1's page queues only its own clip 1_1, with no clips around
		// it.
		openEntry(1);
		assertEquals("[1_1]", java.util.Arrays.toString(activity.audioItems));
	}

	@Test
	public void linkButtonsOpenAWebAddressOrAStorePath()
	{
		launch(60000);
		click(R.id.btnM);
		// Following a link also closes the list menu.
		click(R.id.btnl1);
		assertEquals("https://example.org/abc123", nextLink());
		assertEquals(View.GONE, visibility(R.id.panel3c));
		// the second opening has moved the buttons on: btnl1 now holds link 3
		click(R.id.btnM);
		click(R.id.btnl1);
		assertEquals("https://example.org/abc123/more", nextLink());
		// the fourth stores btnl1's link 3 for the next launch, which gives btnl2 link 4
		click(R.id.btnM);
		click(R.id.btnM);
		click(R.id.btnM);
		click(R.id.btnM);
		launch(60000);
		click(R.id.btnM);
		click(R.id.btnl1);
		assertEquals("https://example.org/abc123/more", nextLink());
		launch(60000);
		click(R.id.btnM);
		click(R.id.btnl2);
		assertEquals("market://details?id=org.example.shapes", nextLink());
		assertEquals(R.drawable.ic_link4, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.btnl2)).getDrawable()).getCreatedFromResId());
		// no app takes market links: the web store opens
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
		// Once checkActivities is on, startActivity fails unless some activity resolves the
		// intent; only a default https VIEW handler is registered, so openLink must fall back to
		// the store's https form.
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addDataScheme("https");
		web.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("browser", "Browser"));
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("browser", "Browser"), web);
		activity.openLink("details?id=org.example.colors");
		assertEquals("https://play.google.com/store/apps/details?id=org.example.colors", nextLink());
	}

	@Test
	public void exitMenuRatesShowsMoreAppsAndClosesOnBack()
	{
		launch(60000);
		click(R.id.btnX);
		assertEquals(View.VISIBLE, visibility(R.id.panel3e));
		// Opening the exit menu records 990 as the last menu item.
		assertEquals(990, activity.lastMenuItem);
		View menu = activity.findViewById(R.id.smenu01);
		// A zero-distance drag acts as a tap; at one sixth of the width it hits the rating entry,
		// which opens the app's own store page and shows the rewarded ad.
		drag(R.id.smenu01, menu.getWidth() / 6f, 10, menu.getWidth() / 6f, 10, 10);
		assertEquals(1, rewardedShown());
		assertEquals("market://details?id=rpn.android.abc123", nextLink());
		assertEquals(0, activity.currentItem);
		click(R.id.btnX);
		// At half the width the entry opens the developer's page; the ad count stays at 1.
		drag(R.id.smenu01, menu.getWidth() / 2f, 10, menu.getWidth() / 2f, 10, 10);
		// the rewarded ad waits 3 minutes
		assertEquals(1, rewardedShown());
		assertEquals("market://developer?id=Example+Studio", nextLink());
		click(R.id.btnX);
		// Back, with a null event, closes the exit menu and puts the exit icon back on btnX.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		idle(500);
		assertEquals(View.GONE, visibility(R.id.panel3e));
		assertEquals(0, activity.currentItem);
		assertEquals(R.drawable.ic_button_exit, MainActivity.getViewTag(activity.findViewById(R.id.btnX)));
	}

	@Test
	public void rewardedAdShowsAtMostEveryThreeMinutes()
	{
		launch(60000);
		// Right after launch no ad shows; moving the last time back 60 s lets one through, while
		// 170 s after a shown ad is still too soon.
		activity.maybeShowRewardedAd();
		assertEquals(0, rewardedShown());
		activity.lastRewardedAdTime -= 60000;
		activity.maybeShowRewardedAd();
		assertEquals(1, rewardedShown());
		activity.lastRewardedAdTime -= 170000;
		activity.maybeShowRewardedAd();
		assertEquals(1, rewardedShown());
	}

	@Test
	public void pauseAndResumeRestartOnlyLiveMusicAndDestroyReleasesThePlayers()
	{
		launch(60000);
		assertTrue(activity.bgmPlayer.isPlaying());
		// pause stops the playing music and resume starts it again.
		controller.pause();
		assertFalse(activity.bgmPlayer.isPlaying());
		controller.resume();
		assertTrue(activity.bgmPlayer.isPlaying());
		// item 2 turns the music off and a resume keeps it off: as on a device, a stopped player can't start
		openEntry(2);
		assertFalse(activity.bgmPlayer.isPlaying());
		// ASSERT makes any call on a player in the wrong state throw, so the pause and resume
		// below must leave the stopped player alone.
		shadowOf(activity.bgmPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		controller.pause().resume();
		assertFalse(activity.bgmPlayer.isPlaying());
		// a turned device's old screen lets go of its players and its speech engine
		MainActivity old = activity;
		controller.recreate();
		// recreate destroys the old activity: its music player reaches END, the state a release
		// leads to, and its TextToSpeech is shut down.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(old.bgmPlayer).getState());
		assertTrue(shadowOf(old.tts).isShutdown());
	}

	/**
	 * Content provider registered under the authority picker; every query gets one row whose
	 * single value is the static path.
	 */
	public static class Picker extends ContentProvider
	{
		/**
		 * Static, so a test can change the answer between results without holding the provider
		 * instance.
		 */
		public static String path;

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o)
		{
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { path });
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
	}

	@Test
	public void pickedFilesAreStoredForThePageAndAsSoundPattern()
	{
		Robolectric.setupContentProvider(Picker.class, "picker");
		launch(60000);
		openEntry(1);
		Intent data = new Intent().setData(Uri.parse("content://picker/1"));
		Picker.path = "/sdcard/Pictures/cat.png";
		// Request code 12 stores the picked file as the open page's image, under img1_1 for item
		// 1.
		activity.onActivityResult(12, Activity.RESULT_OK, data);
		assertEquals("/sdcard/Pictures/cat.png", activity.prefs.getString("img1_1", ""));
		Picker.path = "/sdcard/Music/abc001.mp3";
		// Request code 13 turns the number in the file name into a star, abc001.mp3 becoming
		// abc*.mp3, and stores that pattern under mp3.
		activity.onActivityResult(13, Activity.RESULT_OK, data);
		assertEquals("/sdcard/Music/abc*.mp3", activity.prefs.getString("mp3", ""));
		assertEquals("File = /sdcard/Music/abc*.mp3", toast());
	}

	@Test
	public void closingReleasesTheViews()
	{
		launch(60000);
		ViewGroup root = (ViewGroup) activity.findViewById(R.id.main0);
		// root is looked up before teardown so that the same group can be checked afterwards.
		controller.pause().stop().destroy();
		assertEquals(0, root.getChildCount());
	}
}
