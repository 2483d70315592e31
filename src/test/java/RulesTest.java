/*
 * Checks the rules one at a time from the main menu. These are which categories take each other
 * off, how the percentage and stars are worked out, and the order in which occasions unlock. Last
 * is how the top five are kept and read back from the record store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

// The rules the jobs rest on
public class RulesTest
{
	private Phone phone;

	@Before
	public void start()
	{
		phone = new Phone();
		phone.toMenu();
	}

	@Test
	public void clothesThatCannotBeWornTogetherTakeEachOtherOff()
	{
		phone.practise();
		phone.wear(6, 0);
		phone.wear(8, 0);
		phone.wear(2, 0);
		// The dress takes off both the pants (6) and the top (8), and wearing either of those
		// afterwards takes the dress off.
		assertNull("pants off", Phone.equipped()[6]);
		assertNull("top off", Phone.equipped()[8]);
		phone.wear(8, 1);
		assertNull("dress off", Phone.equipped()[2]);
		phone.wear(2, 0);
		phone.wear(6, 1);
		assertNull("dress off", Phone.equipped()[2]);
		assertNotNull(Phone.equipped()[6]);
		phone.wear(4, 0);
		phone.wear(5, 0);
		// The hat (5) and the hairstyle (4) take each other off in the same way.
		assertNull("hairstyle off", Phone.equipped()[4]);
		phone.wear(4, 1);
		assertNull("hat off", Phone.equipped()[5]);
	}

	@Test
	public void percentageLeavesOutWhatCannotBeWornTogether()
	{
		phone.practise();
		phone.wear(8, 0);
		phone.wear(4, 0);
		phone.finish();
		int score = Phone.equipped()[8].getScore() + Phone.equipped()[4].getScore();
		assertEquals(score, DressUpScreen.score);
		// every category's best, less the dress (tops) and the hats (hairstyles)
		assertEquals(score * 100 / (241 - 33 - 17), DressUpScreen.percentDone);
	}

	@Test
	public void theBestOutfitScoresAHundredAndTheNextDressingStarts()
	{
		phone.practise();
		// a deal where the best item of each category is offered
		int[][] offered = (int[][]) Phone.get(DressUpScreen.class, "itemIndex");
		for (int c = 0; c < offered.length; c++)
		{
			int best = 0;
			for (int i = 1; i < DressUpScreen.itemData[c].length; i++)
				if (DressUpScreen.itemData[c][i][2] > DressUpScreen.itemData[c][best][2])
					best = i;
			// If the best item was offered, the item at position 0 moves into its old slot, and
			// then the best takes position 0, where Phone.best finds it.
			for (int i = 1; i < offered[c].length; i++)
				if (offered[c][i] == best)
					offered[c][i] = offered[c][0];
			offered[c][0] = best;
		}
		phone.wearBest(Phone.SEPARATES);
		phone.finish();
		assertEquals(100, DressUpScreen.percentDone);
		// (100 - 60) / 7 gives 5 stars.
		assertEquals(5, DressUpScreen.starCount);
		phone.key(Phone.STAR);
		// STAR leaves the card for menu state 3, and two FIRE presses start the next dressing on
		// screen 2.
		phone.fire();
		phone.fire();
		assertEquals(2, GameCanvas.currentScreen);
	}

	@Test
	public void lowScoreUnlocksNothing()
	{
		phone.practise();
		phone.finish();
		assertEquals(0, DressUpScreen.percentDone);
		phone.key(Phone.STAR);
		// Under 60%, STAR does not leave the score card, while POUND still goes to state 21.
		assertEquals("Oops card stays", 2, GameCanvas.currentScreen);
		phone.key(Phone.POUND);
		assertEquals(21, Phone.menuState());
		assertEquals(0, DressUpDolls_M2.unlockedOccasions);
	}

	@Test
	public void eachOccasionUnlocksTheNextUpToParty()
	{
		phone.practiseBest();
		for (int occasion = 1; occasion <= 4; occasion++)
		{
			phone.key(Phone.STAR);
			assertEquals(3, Phone.menuState());
			assertEquals(occasion, DressUpDolls_M2.unlockedOccasions);
			// Item k of menu 3 starts occasion k + 1, so this moves down from the kept selection;
			// for occasion 2 from item 0 it presses DOWN once.
			phone.action(Canvas.DOWN, occasion - 1 - Phone.selection(3));
			phone.fire();
			phone.fire();
			assertEquals(occasion, DressUpScreen.occasion);
			phone.wearBest(Phone.SEPARATES);
			phone.finish();
		}
		phone.key(Phone.STAR);
		assertEquals(3, Phone.menuState());
		// After occasion 4 the count stays at 4, and the occasion stays at 4.
		assertEquals(4, DressUpDolls_M2.unlockedOccasions);
		assertEquals(4, DressUpScreen.occasion);
	}

	@Test
	public void topFiveKeepsTheBestInOrderAndReadsBack()
	{
		int[] scores = { 50, 80, 60, 90, 10, 70 };
		for (int i = 0; i < scores.length; i++)
		{
			DressUpDolls_M2.nickname = "p" + scores[i];
			// reset and saveScores enter each score under the current nickname; six entries leave
			// the best five in order, so 10 is dropped.
			GameCanvas.scoreForm.reset(false, scores[i]);
			GameCanvas.scoreForm.saveScores();
		}
		int[] best = { 90, 80, 70, 60, 50 };
		assertArrayEquals(best, DressUpDolls_M2.topScores);
		assertArrayEquals(new String[] { "p90", "p80", "p70", "p60", "p50" }, DressUpDolls_M2.topNames);

		DressUpDolls_M2.topScores = new int[5];
		DressUpDolls_M2.nickname = null;
		// After topScores is cleared, the saved record is parsed back, and the nickname returns as
		// the last one saved, p70, not the best.
		SubmitScoreForm.loadScores();
		DressUpDolls_M2.parseSettings(SubmitScoreForm.scoreData);
		assertArrayEquals(best, DressUpDolls_M2.topScores);
		assertEquals("p70", DressUpDolls_M2.topNames[2]);
		assertEquals("p70", DressUpDolls_M2.nickname);
	}
}
