/*
 * Runs the quiz chapter opened from list entry 1000, finding the asked token in answerTokens
 * through answerCodes at questionIndex - 1 to tell the right button from the wrong one. One test
 * plays a two-question round with 300 ms clips through to its result. Others check that answers
 * wait for the long intro, which result clip each percentage brings, and that a chapter without
 * choices still shows two buttons.
 */
package rpn.android.abc123;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;

/** Job 6: a quiz chapter from the list menu to its result. */
public class QuizTest extends AppTest
{
	/** The choice button that holds the asked token, or the other one. */
	TextView choice(boolean right)
	{
		// questionIndex is one past the question on screen, so that question's code sits at
		// questionIndex - 1.
		String asked = activity.answerTokens[activity.answerCodes[activity.questionIndex - 1]];
		TextView first = (TextView) activity.findViewById(R.id.btnA00);
		TextView second = (TextView) activity.findViewById(R.id.btnA01);
		// Only the first two buttons are compared, which fits the two-choice rounds used here.
		return first.getText().toString().equals(asked) == right ? first : second;
	}

	int color(int id)
	{
		LayerDrawable background = (LayerDrawable) activity.findViewById(id).getBackground();
		// The button's colour is the solid colour of the layer with id shape1 in its layered
		// background.
		return ((GradientDrawable) background.findDrawableByLayerId(R.id.shape1)).getColor().getDefaultColor();
	}

	@Test
	public void quizPlaysItsIntroAsksCountsAndEndsWithAResult()
	{
		launch(300);
		openEntry(1000);
		// the intro has ended: the first question is asked with its item's clip
		assertEquals("Question 1", text(R.id.info3));
		assertEquals(View.VISIBLE, visibility(R.id.panel3f));
		assertEquals(View.VISIBLE, visibility(R.id.btnA01));
		assertEquals(View.GONE, visibility(R.id.btnA02));
		// each choice in its own colour
		assertEquals(0xFF81D4FA, color(R.id.btnA00));
		assertEquals(0xFFA5D6A7, color(R.id.btnA01));
		String asked = activity.answerTokens[activity.answerCodes[0]];
		assertEquals(asked.equals("apple") ? "[1_1]" : "[2_1]", Arrays.toString(activity.audioItems));
		// A right answer queues 3001 and a wrong one 3002; after a second the counters and the
		// next question are shown.
		choice(true).performClick();
		assertEquals("[3001]", Arrays.toString(activity.audioItems));
		idle(1000);
		assertEquals("Right: 1", text(R.id.info3b1));
		assertEquals("Question 2", text(R.id.info3));
		assertNotEquals(asked, activity.answerTokens[activity.answerCodes[1]]);
		choice(false).performClick();
		assertEquals("[3002]", Arrays.toString(activity.audioItems));
		idle(1000);
		assertEquals("Wrong: 1", text(R.id.info3b2));
		assertEquals("Well done!", text(R.id.info3));
		assertEquals(View.GONE, visibility(R.id.panel3f1));
		// 1 of 2 is 50 %
		assertEquals("[3004]", Arrays.toString(activity.audioItems));
		click(R.id.btnX);
		assertEquals(View.GONE, visibility(R.id.panel3f));
		// Closing the result clears bit 0x20 of uiState, and a second btnX returns to home item 0.
		assertEquals(0, activity.uiState & 0x20);
		click(R.id.btnX);
		assertEquals(0, activity.currentItem);
	}

	@Test
	public void answersWaitForTheIntro()
	{
		launch(60000);
		openEntry(1000);
		// While the 60 s intro plays, a tap neither advances questionIndex nor replaces the quiz
		// clip.
		click(R.id.btnA00);
		assertEquals(0, activity.questionIndex);
		assertEquals("[quiz]", Arrays.toString(activity.audioItems));
	}

	String result(int correct, int of)
	{
		activity.cardCount = of;
		activity.questionIndex = of;
		activity.correctCount = correct;
		// With every question answered and answerState 1, checkQuizEnd picks the result clip, read
		// from the head of the queue.
		activity.answerState = 1;
		activity.checkQuizEnd();
		return activity.audioItems[0];
	}

	@Test
	public void resultSoundFollowsThePercentage()
	{
		launch(60000);
		openEntry(1000);
		// 90 % gives 3003, 70 % gives 3005, and 60 % gives 3004, as does the 50 % round above.
		assertEquals("3003", result(9, 10));
		assertEquals("3005", result(7, 10));
		assertEquals("3004", result(6, 10));
	}

	@Test
	public void aChapterWithoutChoicesStillGetsTwoButtons()
	{
		launch(60000);
		// Item 2000 is set directly as the chapter; setupQuiz still makes choiceCount 2.
		activity.currentItem = 2000;
		activity.setupQuiz(0);
		assertEquals(2, activity.choiceCount);
		assertEquals(View.VISIBLE, visibility(R.id.btnA01));
		assertEquals(View.GONE, visibility(R.id.btnA02));
	}
}
