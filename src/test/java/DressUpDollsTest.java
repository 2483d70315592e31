/*
 * Plays the game through Phone, which runs the MIDlet headless, presses keys and waits for every
 * queued event before returning. It then reads the game's static fields, and by reflection private
 * ones such as the menu's state and selections. Each test builds its own Phone. restart() reruns
 * the MIDlet on the same in-memory record store, which lets a test see what survives a restart.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

// One test a job, each from the start of the game
public class DressUpDollsTest
{
	private Phone phone;

	@Before
	public void start()
	{
		phone = new Phone();
	}

	@Test
	public void startShowsLoadingThenIntroAndFireOpensTheMenuWithMusic()
	{
		// A single frame leaves the game on its loading screen, so the FIRE that follows must
		// leave currentScreen at 0; toMenu then runs 25 frames before its own FIRE.
		phone.frames(1);
		phone.fire();
		assertEquals("FIRE is ignored while loading", 0, GameCanvas.currentScreen);
		phone.toMenu();
		assertEquals(0, Phone.menuState());
		assertEquals(Player.STARTED, GameCanvas.bgmPlayer.getState());
	}

	@Test
	public void mainMenuWrapsAndOpensEachPageAndBack()
	{
		phone.toMenu();
		// From the first item UP wraps to the last, Exit, and two DOWN presses then wrap past it
		// to item 1, so the wrap is checked both ways round.
		phone.action(Canvas.UP, 1);
		assertEquals("Exit", phone.menuLabels(0)[Phone.selection(0)]);
		phone.action(Canvas.DOWN, 2);
		assertEquals(1, Phone.selection(0));
		phone.fire();
		// The pages opened in these tests are numbered 101 plus the item's position: items 1, 3
		// and 5 give 102, 104 and 106, and item 4 gives 105 in OnlineScoresTest.
		assertEquals(102, Phone.menuState());
		phone.action(Canvas.DOWN, 2);
		assertEquals(1, ((Integer) Phone.get(GameCanvas.screens[1], "scrollIndex")).intValue());
		phone.action(Canvas.UP, 1);
		assertEquals(0, ((Integer) Phone.get(GameCanvas.screens[1], "scrollIndex")).intValue());
		phone.fire();
		// FIRE on the page goes back to the main menu with item 1 still selected, which is why two
		// DOWN presses reach item 3 rather than item 2.
		phone.action(Canvas.DOWN, 2);
		phone.fire();
		assertEquals(104, Phone.menuState());
		phone.fire();
		phone.action(Canvas.DOWN, 2);
		phone.fire();
		assertEquals(106, Phone.menuState());
		phone.fire();
		assertEquals(0, Phone.menuState());
	}

	@Test
	public void soundTogglesFromTheMainMenuAndThePauseMenu()
	{
		phone.toMenu();
		phone.action(Canvas.DOWN, 2);
		phone.fire();
		// Item 2 toggles sound: after one FIRE its label reads "Sound ON" while the player drops
		// back to PREFETCHED, not playing.
		assertEquals("Sound ON", phone.menuLabels(0)[2]);
		assertEquals(Player.PREFETCHED, GameCanvas.bgmPlayer.getState());
		phone.action(Canvas.UP, 2);
		phone.practise();
		// STAR while dressing opens the pause menu, whose item 1 toggles the same setting, so the
		// music starts again and that label reads "Sound OFF".
		phone.key(Phone.STAR);
		phone.action(Canvas.DOWN, 1);
		phone.fire();
		assertEquals("Sound OFF", phone.menuLabels(1)[1]);
		assertEquals(Player.STARTED, GameCanvas.bgmPlayer.getState());
	}

	@Test
	public void practiceDressesTheDollAndScoresIt()
	{
		phone.toMenu();
		phone.fire();
		phone.fire();
		assertEquals(2, GameCanvas.currentScreen);
		// Screen 2 is the dress-up screen; state 3 shows tips, and skipTips waits for state 0.
		assertEquals("tips first", 3, DressUpScreen.state);
		phone.skipTips();
		phone.action(Canvas.LEFT, 1);
		// LEFT from the first category wraps round to the last, 8.
		assertEquals(8, ((Integer) Phone.get(GameCanvas.screens[2], "category")).intValue());
		phone.wear(2, 1);
		DressItem dress = Phone.equipped()[2];
		assertNotNull(dress);
		phone.wear(5, 0);
		phone.finish();
		// The denominator is 241 less the best scores of what the worn dress and hat rule out, as
		// in RulesTest. Worked stars: 100% gives (100 - 60) / 7 = 5, 88% gives 4, and 59% or less
		// gives none.
		int percent = DressUpScreen.score * 100 / (241 - 74 - 29);
		assertEquals(dress.getScore() + Phone.equipped()[5].getScore(), DressUpScreen.score);
		assertEquals(percent, DressUpScreen.percentDone);
		assertEquals(percent > 59 ? (percent - 60) / 7 : 0, DressUpScreen.starCount);
	}

	@Test
	public void challengeUnlocksAfterAGoodPracticeAndStaysUnlocked() throws Exception
	{
		phone.toMenu();
		phone.fire();
		phone.action(Canvas.DOWN, 1);
		phone.fire();
		// With nothing unlocked, choosing the second item leaves the menu at state 2.
		assertEquals("locked", 2, Phone.menuState());
		phone.action(Canvas.UP, 1);
		phone.practiseBest();
		assertTrue(DressUpScreen.percentDone > 59);
		phone.key(Phone.STAR);
		assertEquals(1, GameCanvas.currentScreen);
		assertEquals(3, Phone.menuState());
		// Record 2 of the "_Dress_up" store holds the count of unlocked occasions, which restart()
		// reads back.
		assertEquals(1, IntRecordStore.readRecordInt("_Dress_up", 2));

		phone.restart();
		assertEquals(1, DressUpDolls_M2.unlockedOccasions);
		phone.toMenu();
		phone.fire();
		phone.action(Canvas.DOWN, 1);
		phone.fire();
		phone.action(Canvas.DOWN, 1);
		phone.fire();
		// Only one occasion is unlocked, so the next item still leaves the menu at state 3.
		assertEquals("Date is still locked", 3, Phone.menuState());
		phone.action(Canvas.UP, 1);
		phone.fire();
		assertEquals(4, Phone.menuState());
		phone.fire();
		assertEquals(2, GameCanvas.currentScreen);
		assertEquals(1, DressUpScreen.occasion);
		// This outfit takes the dress (2) rather than categories 6 and 8, and leaves out the hat
		// (5).
		phone.wearBest(new int[] { 0, 1, 2, 3, 4, 7 });
		// Occasion 1 scores from column 3 of itemData, the occasion plus 2, the same column that
		// Phone.best compares.
		assertEquals(DressUpScreen.itemData[2][((int[][]) Phone.get(DressUpScreen.class, "itemIndex"))[2][Phone.best(2)]][3],
				Phone.equipped()[2].getScore());
		phone.finish();
		assertTrue(DressUpScreen.percentDone > 59);
		phone.key(Phone.STAR);
		assertEquals(2, DressUpDolls_M2.unlockedOccasions);
		assertEquals(2, IntRecordStore.readRecordInt("_Dress_up", 2));
	}

	@Test
	public void pauseMenuContinuesWithTheDollAsSheWas()
	{
		phone.toMenu();
		phone.practise();
		phone.wear(8, 2);
		DressItem top = Phone.equipped()[8];
		phone.key(Phone.STAR);
		assertEquals(1, GameCanvas.currentScreen);
		assertEquals(1, Phone.menuState());
		phone.fire();
		assertEquals(2, GameCanvas.currentScreen);
		phone.frames(2);
		// After Continue the same DressItem object is still worn, and state 0 shows that the tips
		// are not run again.
		assertSame(top, Phone.equipped()[8]);
		assertEquals(0, DressUpScreen.state);
	}

	@Test
	public void quittingTheScoreCardKeepsTheScoreInTheTopFive()
	{
		phone.toMenu();
		phone.practiseBest();
		int score = DressUpScreen.score;
		phone.key(Phone.POUND);
		// POUND on the score card opens menu state 21; a second POUND goes to the main menu and
		// keeps the score as the best of the five.
		assertEquals(21, Phone.menuState());
		phone.key(Phone.POUND);
		assertEquals(0, Phone.menuState());
		assertEquals(score, DressUpDolls_M2.topScores[0]);
		assertEquals("a good score unlocks the challenge", 1, DressUpDolls_M2.unlockedOccasions);

		phone.restart();
		assertEquals(score, DressUpDolls_M2.topScores[0]);
		phone.toMenu();
		phone.action(Canvas.DOWN, 3);
		phone.fire();
		assertEquals(104, Phone.menuState());
	}

	@Test
	public void exitEndsTheMidletFromEitherMenu()
	{
		phone.toMenu();
		// UP wraps to Exit; once the MIDlet ends, running() sees a different current MIDlet.
		phone.action(Canvas.UP, 1);
		phone.fire();
		assertFalse(phone.running());

		phone.restart();
		phone.toMenu();
		phone.practise();
		phone.key(Phone.STAR);
		// In the pause menu too, Exit is reached by wrapping UP from the first item.
		phone.action(Canvas.UP, 1);
		phone.fire();
		assertFalse(phone.running());
	}
}
