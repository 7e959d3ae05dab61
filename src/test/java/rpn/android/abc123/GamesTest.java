/*
 * Plays the tile games opened from the list menu, reading the board through the activity's fields.
 * tileCodes and answerCodes are laid out four slots to a row whatever gridWidth is, and at() maps
 * a board position to its slot. Taps go straight to the tile image views, covered tiles are
 * recognised by their t_0 picture, and sounds() shows the clip queue after each move. Tests cover
 * the pairs game, the swap puzzle, finding by ear, entry tags, matched counts and the score line.
 */
package rpn.android.abc123;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Arrays;

import org.junit.Test;

/** Job 7: the tile games from the list menu. */
public class GamesTest extends AppTest
{
	/** The tile view of the board's n-th tile: four views a row whatever the width. */
	int at(int n)
	{
		// With gridWidth 3, board tile 4 is row 1, column 1, so its slot is 1 * 4 + 1 = 5.
		return n / activity.gridWidth * 4 + n % activity.gridWidth;
	}

	void tap(int index)
	{
		activity.findViewById(MainActivity.tileImageIds[index]).performClick();
	}

	boolean covered(int index)
	{
		ImageView tile = (ImageView) activity.findViewById(MainActivity.tileImageIds[index]);
		return shadowOf(tile.getDrawable()).getCreatedFromResId() == R.drawable.t_0;
	}

	/** The board's other tile with the same code as board tile n. */
	int partner(int n)
	{
		// Loops over board positions, not slots, so the result is a board index to pass through
		// at().
		for (int m = 0; m < activity.cardCount; m++)
		{
			if (m != n && activity.tileCodes[at(m)] == activity.tileCodes[at(n)]) return m;
		}
		// A tile with no partner means the board was not dealt in pairs.
		throw new AssertionError();
	}

	/** Taps the list menu's game entry: its tag 1000 is the quiz entry's too. */
	void openGames()
	{
		click(R.id.btnM);
		// Picks the fourth child by position, so the game entry must stay there under panel3c.
		click(((ViewGroup) activity.findViewById(R.id.panel3c)).getChildAt(3));
	}

	String sounds()
	{
		return Arrays.toString(activity.audioItems);
	}

	@Test
	public void pairsMatchAndStayMismatchesFlipBackAndTheLastPairWins()
	{
		launch(100);
		openGames();
		assertEquals(View.VISIBLE, visibility(R.id.panel4g));
		assertEquals("Find the pairs", text(R.id.info4));
		assertEquals(12, activity.cardCount);
		assertEquals(View.GONE, visibility(R.id.btnG03));
		// b is whichever of tiles 1 and 2 is not a's partner, so a and b always mismatch.
		int a = 0, b = partner(0) == 1 ? 2 : 1;
		tap(at(a));
		assertTrue(!covered(at(a)));
		tap(at(b));
		// 9002 is the mismatch clip; 600 ms later both tiles are covered again.
		assertEquals("[9002]", sounds());
		idle(600);
		assertTrue(covered(at(a)) && covered(at(b)));
		// the partners tapped first: tiles a and b were picked twice
		tap(at(partner(a)));
		tap(at(a));
		assertEquals("[9001]", sounds());
		// A pair that includes a tile already seen earns 37 instead of 100 and plays 9001: 37,
		// then 74.
		assertEquals(37, activity.score);
		tap(at(partner(b)));
		tap(at(b));
		assertEquals(74, activity.score);
		// Tiles whose answerCode is 'd' are skipped; every other tile is tapped with its partner
		// and must stay uncovered.
		for (int n = 0; n < 12; n++)
		{
			if (activity.answerCodes[at(n)] != 'd')
			{
				tap(at(n));
				tap(at(partner(n)));
				assertTrue(!covered(at(n)));
			}
		}
		// three clean pairs earn 100 each, the last nothing
		assertEquals(374, activity.score);
		assertEquals("[9003]", sounds());
		// 998 marks a won board, where the miss test below ends on 999 for a lost one.
		assertEquals(998, activity.matchedCount);
		// 14 flips on 12 cards: five full stars
		assertEquals("Score: 374   \u272d\u272d\u272d\u272d\u272d\u2606", text(R.id.info4b1));
		click(R.id.btnX);
		assertEquals(View.GONE, visibility(R.id.panel4g));
		assertEquals(0, activity.currentItem);
	}

	@Test
	public void puzzleSwapsPiecesAndScoresThosePutInPlace()
	{
		launch(100);
		openGames();
		click(R.id.btnGX2);
		assertEquals("Swap the pieces back into place", text(R.id.info4));
		assertEquals(2, activity.gameMode);
		assertEquals(12, activity.cardCount);
		// n is the first board position whose piece is out of place, and holder is the position
		// that holds piece n.
		int n = 0;
		while (activity.tileCodes[at(n)] == n) n++;
		int holder = 0;
		while (activity.tileCodes[at(holder)] != n) holder++;
		int before = activity.countMatched();
		tap(at(n));
		tap(at(holder));
		assertEquals(n, activity.tileCodes[at(n)]);
		int placed = activity.countMatched() - before;
		// 100 for each newly placed piece; placed is 2 when the swap also sent holder's piece
		// home.
		assertEquals(placed * 100, activity.score);
		// moving a placed piece away costs 25
		int other = 0;
		while (other == n || activity.tileCodes[at(other)] == other) other++;
		// other is a position besides n whose piece is out of place, so the swap takes piece n off
		// its place.
		int matched = activity.countMatched();
		tap(at(n));
		tap(at(other));
		// Each piece moved off its own place costs 25 from the score the first swap earned.
		assertEquals(placed * 100 - (matched - activity.countMatched()) * 25, activity.score);
	}

	@Test
	public void findByEarPlaysEachSoughtTilesClipAndScores()
	{
		launch(100);
		openGames();
		click(R.id.btnGX3);
		// The find-by-ear board deals 9 tiles and allows 4 hints.
		assertEquals(9, activity.cardCount);
		assertEquals(4, activity.hintsLeft);
		// The first tap starts the round and leaves tile 0 covered.
		tap(at(0));
		assertTrue(covered(at(0)));
		for (int found = 0; found < 9; found++)
		{
			// every tile's own clip, the one dealt code 0 too
			assertEquals("[" + activity.answerTokens[activity.currentItem] + "_1]", sounds());
			// currentItem holds the sought code, so right is the tile dealt that code.
			int right = 0;
			while (activity.tileCodes[at(right)] != activity.currentItem) right++;
			if (found == 2)
			{
				// wrong is another tile whose answerCode is 0; the miss spends a hint and takes 50
				// from the 200 earned by two finds.
				int wrong = 0;
				while (wrong == right || activity.answerCodes[at(wrong)] != 0) wrong++;
				tap(at(wrong));
				assertEquals(3, activity.hintsLeft);
				assertEquals(200 - 50, activity.score);
			}
			tap(at(right));
			assertTrue(!covered(at(right)));
		}
		// Nine finds at 100, less the one 50-point miss, give 850.
		assertEquals(850, activity.score);
		assertEquals("[9003]", sounds());
		// the list entry heads a pairs board again
		click(R.id.btnX);
		openGames();
		assertEquals("Find the pairs", text(R.id.info4));
		assertEquals(12, activity.cardCount);
	}

	@Test
	public void missesCostMoreEachTimeAndNoHintsLeftShowsEveryTile()
	{
		launch(100);
		openGames();
		click(R.id.btnGX3);
		tap(at(0));
		for (int miss = 0; miss < 5; miss++)
		{
			// Any tile not dealt the sought code is a miss.
			int wrong = 0;
			while (activity.tileCodes[at(wrong)] == activity.currentItem) wrong++;
			tap(at(wrong));
		}
		assertEquals(-(50 + 100 + 150 + 200 + 250), activity.score);
		// The fifth miss, with four hints, loses the game: matchedCount becomes 999, clip 9002
		// plays and every tile is shown.
		assertEquals(999, activity.matchedCount);
		assertEquals("[9002]", sounds());
		for (int n = 0; n < 9; n++)
		{
			assertTrue(!covered(at(n)));
		}
	}

	@Test
	public void entryTagsGiveLevelModeAndABoardOfTwoToFourTilesEachWay()
	{
		launch(100);
		View entry = new View(activity);
		// The tag alone gives level 2, mode 1 and a 4 by 2 board of 8 cards.
		entry.setTag("21051");
		activity.gameClick(entry);
		assertEquals(2, activity.gameLevel);
		assertEquals(1, activity.gameMode);
		assertEquals(4, activity.gridWidth);
		assertEquals(2, activity.gridHeight);
		assertEquals(8, activity.cardCount);
		idle(500);
		// a level button keeps the mode and the board
		click(R.id.btnGS3);
		assertEquals(3, activity.gameLevel);
		assertEquals(1, activity.gameMode);
		assertEquals(8, activity.cardCount);
	}

	@Test
	public void matchedTilesAreThoseAtTheirOwnPlaceRowByRow()
	{
		launch(100);
		// A 3 by 2 board in the four-wide layout: slots 3, 7 and beyond are padding holding 9, and
		// board position k sits at slot k / 3 * 4 + k % 3, so all 6 pieces are home.
		activity.gridWidth = 3;
		activity.gridHeight = 2;
		activity.tileCodes = new char[] { 0, 1, 2, 9, 3, 4, 5, 9, 9, 9, 9, 9, 9, 9, 9, 9 };
		assertEquals(6, activity.countMatched());
		// Slot 5 is board position 4; putting piece 3 there leaves 5 pieces home.
		activity.tileCodes[5] = 3;
		assertEquals(5, activity.countMatched());
	}

	@Test
	public void scoreLineShowsStarsAtTheEndAndHintsBefore()
	{
		launch(100);
		activity.cardCount = 12;
		// Before the end, the line shows one open heart for each hint left.
		activity.hintsLeft = 2;
		activity.updateScore();
		assertEquals("Score: 0   \u2661\u2661", text(R.id.info4b1));
		activity.matchedCount = 12;
		// 24 flips on 12 cards earn four stars, where 14 flips earned five.
		activity.flipCount = 24;
		activity.updateScore();
		assertEquals("Score: 0   \u272d\u272d\u272d\u272d\u2606\u2606", text(R.id.info4b1));
	}
}
