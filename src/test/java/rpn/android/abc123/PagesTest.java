package rpn.android.abc123;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Jobs 2, 3, 4, 5, 14 and 15: list menu, item pages, picture menu, page sounds, back and rotation. */
public class PagesTest extends AppTest
{
	static final int LONG_CLIP = 60000;

	int interstitials()
	{
		// This counts across every launch in the test.
		return (int) ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.startsWith("interstitial shown")).count();
	}

	@Test
	public void listMenuOpensClosesAndShowsTheInterstitialAtMostEveryThreeMinutes()
	{
		launch(LONG_CLIP);
		click(R.id.btnM);
		assertEquals(View.VISIBLE, visibility(R.id.panel3c));
		assertEquals(View.GONE, visibility(R.id.panel0x));
		// The first opening shows no interstitial.
		assertEquals(0, interstitials());
		click(R.id.btnM);
		assertEquals(View.GONE, visibility(R.id.panel3c));
		assertEquals(View.VISIBLE, visibility(R.id.panel0x));
		// a minute on: the wall clock is real here
		activity.lastInterstitialTime -= 60000;
		click(R.id.btnM);
		assertEquals(1, interstitials());
		click(R.id.btnM);
		click(R.id.btnM);
		assertEquals(1, interstitials());
		// the second opening moved each link button on through nextlink
		assertEquals(9003, MainActivity.getViewTag(activity.findViewById(R.id.btnl1)));
		assertEquals(9004, MainActivity.getViewTag(activity.findViewById(R.id.btnl2)));
	}

	@Test
	public void itemPagesTurnWithButtonsAndSwipesAcrossItems()
	{
		launch(LONG_CLIP);
		openEntry(1);
		assertEquals(View.GONE, visibility(R.id.panel3c));
		assertEquals("APPLE", text(R.id.title0));
		click(R.id.btnNext);
		assertEquals("BALL", text(R.id.title0));
		click(R.id.btnNext);
		assertEquals("ONE", text(R.id.title0));
		assertEquals(2, activity.currentItem);
		// A left-to-right drag turns back a page.
		drag(R.id.panel1, 20, 100, 180, 100, 100);
		assertEquals("BALL", text(R.id.title0));
		drag(R.id.panel1, 180, 100, 20, 100, 100);
		// Two right-to-left drags go from BALL to ONE to TWO.
		drag(R.id.panel1, 180, 100, 20, 100, 100);
		assertEquals("TWO", text(R.id.title0));
		// nxt2 is negative: nothing after item 2's last page
		click(R.id.btnNext);
		assertEquals("TWO", text(R.id.title0));
		assertEquals(2, activity.pageIndex);
	}

	@Test
	public void pictureMenuOpensTheTouchedCellsItem()
	{
		launch(LONG_CLIP);
		openEntry(1);
		click(R.id.btnM);
		assertEquals(View.VISIBLE, visibility(R.id.panel3e));
		View menu = activity.findViewById(R.id.smenu01);
		// below the grid, which covers the upper half: nothing opens
		drag(R.id.smenu01, 10, menu.getHeight() - 10, 10, menu.getHeight() - 10, 10);
		assertEquals(View.GONE, visibility(R.id.panel3e));
		assertEquals("APPLE", text(R.id.title0));
		click(R.id.btnM);
		// 70 % across the top row opens the second cell's item.
		drag(R.id.smenu01, menu.getWidth() * 0.7f, 10, menu.getWidth() * 0.7f, 10, 10);
		assertEquals("ONE", text(R.id.title0));
	}

	@Test
	public void pageSoundsPlayInOrderToggleAndTurnThePage()
	{
		launch(1000);
		openEntry(1);
		// the sound shortcut is on: item 1's clips wrap the page's own
		assertEquals("[intro, 1_1, outro]", java.util.Arrays.toString(activity.audioItems));
		assertEquals(0, activity.tokenIndex);
		assertTrue(activity.sfxPlayer.isPlaying());
		// The screen stays on while page sounds play.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// A drag that doesn't move is a tap: it stops the sounds and lets the screen sleep.
		drag(R.id.panel1, 100, 100, 100, 100, 10);
		assertEquals(0, activity.sfxState);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0);
		// A second tap restarts from the first clip.
		drag(R.id.panel1, 100, 100, 100, 100, 10);
		assertEquals(0, activity.tokenIndex);
		idle(1000);
		// The 1000 ms intro has ended, and the page's own clip plays.
		assertEquals(1, activity.tokenIndex);
		idle(3000);
		// After the last clip the page turns.
		assertEquals("BALL", text(R.id.title0));
	}

	@Test
	public void backClosesTheMenuThenLeavesThePage()
	{
		launch(LONG_CLIP);
		openEntry(2);
		click(R.id.btnM);
		click(R.id.btnX);
		assertEquals(View.GONE, visibility(R.id.panel3c));
		assertEquals(2, activity.currentItem);
		activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		idle(500);
		assertEquals(0, activity.currentItem);
		assertEquals("ABC 123", text(R.id.title0));
	}

	@Test
	public void rotationKeepsItemAndPageWhileItsClipsPlay()
	{
		launch(1000);
		openEntry(1);
		// turned while APPLE's clips play: the old activity's last clip must not turn its page
		RuntimeEnvironment.setQualifiers("+land");
		controller.recreate();
		activity = controller.get();
		idle(3000);
		assertEquals("APPLE", text(R.id.title0));
		click(R.id.btnNext);
		controller.recreate();
		activity = controller.get();
		idle(500);
		assertEquals("BALL", text(R.id.title0));
		assertEquals(2, activity.pageIndex);
		click(R.id.btnM);
		assertEquals(View.VISIBLE, visibility(R.id.panel3e));
		// The picture menu opens at item 1, which was kept through two rotations.
		assertEquals(1, activity.lastMenuItem);
	}

	/** Opens item 1's picture menu on a 1000 x 1000 view and touches it at (x, y); returns the item then shown. */
	int menuHit(int x, int y)
	{
		openEntry(1);
		click(R.id.btnM);
		// These are set after the menu opens, so the hit uses a 1000 x 1000 view whatever the
		// layout.
		activity.viewWidth = 1000;
		activity.viewHeight = 1000;
		activity.handleMenuHit(x, y);
		idle(500);
		return activity.currentItem;
	}

	@Test
	public void menuHitCountsCellsFromTheOffsetInCellSizes()
	{
		launch(LONG_CLIP);
		// A result of 1 is item 1, either its own cell or the page that was already shown.
		assertEquals(1, menuHit(110, 10));
		assertEquals(1, menuHit(499, 499));
		assertEquals(2, menuHit(500, 10));
		// right of the last column and below the only row: no cell
		assertEquals(1, menuHit(950, 10));
		assertEquals(1, menuHit(110, 510));
		assertEquals(1, menuHit(-1, 10));
	}

	@Test
	public void changePageStaysBeforeTheFirstPageAndWhileAPanelIsOpen()
	{
		launch(LONG_CLIP);
		openEntry(1);
		// Going back from the first page changes nothing.
		activity.changePage(-1);
		assertEquals(1, activity.currentItem);
		assertEquals(1, activity.pageIndex);
		// With the menu open, the page stays where it is.
		click(R.id.btnM);
		activity.changePage(1);
		assertEquals(1, activity.pageIndex);
	}

	@Test
	public void nextPageIsLookedUpAsItemPictureBeforeBackground()
	{
		launch(LONG_CLIP);
		openEntry(1);
		// item1_2 is item 1's next picture, and 0 means no next page was found.
		assertEquals(R.drawable.item1_2, activity.findNextPageResource());
		click(R.id.btnNext);
		assertEquals(0, activity.findNextPageResource());
	}
}
