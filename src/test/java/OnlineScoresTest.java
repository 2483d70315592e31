/*
 * Runs the online jobs against ScoreServer on a free local port. startServer points the JVM's HTTP
 * proxy at that server, so the game's requests for its score host reach it, and entries records
 * each query that is submitted. The tests check what arrives, how the form behaves after blank
 * input, after a success and after a failure, and what the global scorecard page shows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.net.URL;
import java.util.Map;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// The online jobs, against the score server stand-in, which the game reaches through the proxy settings
public class OnlineScoresTest
{
	private ScoreServer server;
	private Phone phone;

	@Before
	public void start() throws Exception
	{
		startServer();
		phone = new Phone();
		phone.toMenu();
	}

	private void startServer() throws Exception
	{
		// Port 0 lets the system pick a free port, which is read back from the server's address
		// for the proxy setting.
		server = new ScoreServer(0);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + server.server.getAddress().getPort());
	}

	@After
	public void stop()
	{
		// A delay of 0 stops without waiting for open exchanges; the blank-field test replaces
		// server and has already stopped the one it replaced.
		server.server.stop(0);
	}

	// Practice in the best dress, Quit, Submit Score > Yes, the country, to the form
	private void toForm(int lettersBack, int countriesDown)
	{
		phone.practise();
		phone.wear(2, Phone.best(2));
		phone.finish();
		phone.key(Phone.POUND);
		phone.key(Phone.STAR);
		// These presses choose the country: six letters back and three down give United_Kingdom.
		phone.action(Canvas.LEFT, lettersBack);
		phone.action(Canvas.DOWN, countriesDown);
		phone.fire();
		assertSame(GameCanvas.scoreForm, phone.current());
	}

	private void fill(String name, String email)
	{
		GameCanvas.scoreForm.nameField.setString(name);
		GameCanvas.scoreForm.emailField.setString(email);
	}

	@Test
	public void submittingAScoreSendsItAndKeepsItInTheTopFive()
	{
		toForm(6, 3);
		fill("Jane Doe", "jane@mail.test");
		phone.command(GameCanvas.scoreForm.okCommand);
		assertEquals(1, server.entries.size());
		Map<String, String> entry = server.entries.get(0);
		assertEquals("Dress_up", entry.get("game"));
		// The space in the name arrives as an underscore.
		assertEquals("Jane_Doe", entry.get("name"));
		assertEquals("" + DressUpScreen.score, entry.get("score"));
		assertEquals("M2", entry.get("series"));
		assertEquals("jane@mail.test", entry.get("email"));
		assertEquals("United_Kingdom", entry.get("country"));
		assertSame(phone.midlet.gameCanvas, phone.current());
		assertEquals(0, Phone.menuState());
		assertEquals(DressUpScreen.score, DressUpDolls_M2.topScores[0]);
	}

	@Test
	public void aBlankFieldSendsNothingAndEachNextScoreGetsTheFormAgain() throws Exception
	{
		toForm(0, 0);
		phone.command(GameCanvas.scoreForm.okCommand);
		// Blank input shows an Alert and sends nothing; the loop waits up to 100 × 50 ms for the
		// alert to give way to the form again.
		assertEquals("Name and email can not be blank", ((Alert) phone.current()).getString());
		assertEquals(0, server.entries.size());
		for (int i = 0; i < 100 && phone.current() != GameCanvas.scoreForm; i++)
			Phone.pause(50);
		fill("Ann", "ann@mail.test");
		phone.command(GameCanvas.scoreForm.okCommand);
		assertEquals(1, server.entries.size());

		// after a success, and with the server gone
		server.server.stop(0);
		// With the server stopped, the form comes back with both fields in place and the name kept
		// from the last entry.
		toForm(0, 0);
		assertSame(GameCanvas.scoreForm.nameField, GameCanvas.scoreForm.get(0));
		assertSame(GameCanvas.scoreForm.emailField, GameCanvas.scoreForm.get(1));
		assertEquals("Ann", GameCanvas.scoreForm.nameField.getString());
		phone.command(GameCanvas.scoreForm.okCommand);
		// The failed request makes the form's first item this message, and Cancel still returns to
		// the main menu.
		assertEquals("Connection Failed\n", ((StringItem) GameCanvas.scoreForm.get(0)).getText());
		assertEquals(1, server.entries.size());
		phone.command(GameCanvas.scoreForm.cancelCommand);
		assertEquals(0, Phone.menuState());

		// and after a failure
		startServer();
		toForm(0, 0);
		// After the failure the next form again has only its two items, and the new server
		// receives the score.
		assertEquals(2, GameCanvas.scoreForm.size());
		phone.command(GameCanvas.scoreForm.okCommand);
		assertEquals(1, server.entries.size());
	}

	@Test
	public void globalScorecardShowsTheEntriesBestFirstScrollsAndGoesBack() throws Exception
	{
		int[] scores = { 40, 90, 10, 70, 60, 20, 30 };
		// Seven entries go straight to the server in no order, so the page must show them sorted
		// best first.
		for (int i = 0; i < scores.length; i++)
			new URL("http://localhost:" + server.server.getAddress().getPort()
					+ "/backend/scoresubmission.asp?game=Dress_up&name=P" + i + "&score=" + scores[i]
					+ "&series=M2&email=p@mail.test&country=Peru").openStream().close();
		phone.action(Canvas.DOWN, 4);
		phone.fire();
		assertEquals(105, Phone.menuState());
		phone.key(Phone.STAR);
		// STAR on page 105 fetches the scores and opens state 20; each line holds rank, name and
		// score, and the array has room beyond the seven entries, hence the null.
		assertEquals(20, Phone.menuState());
		String[] shown = (String[]) Phone.get(GameCanvas.screens[1], "scores");
		assertEquals("1 P1 90", shown[0]);
		assertEquals("2 P3 70", shown[1]);
		assertEquals("7 P2 10", shown[6]);
		assertNull(shown[7]);
		phone.action(Canvas.DOWN, 6);
		// Six DOWN presses stop at 5, and the page is drawn once there before UP moves back to 4.
		assertEquals(5, ((Integer) Phone.get(GameCanvas.screens[1], "scrollIndex")).intValue());
		GameCanvas.screens[1].render();
		phone.action(Canvas.UP, 1);
		assertEquals(4, ((Integer) Phone.get(GameCanvas.screens[1], "scrollIndex")).intValue());
		phone.fire();
		assertEquals(0, Phone.menuState());

		phone.fire();
		phone.key(Phone.POUND);
		assertEquals(0, Phone.menuState());
		// Opening and leaving the page again keeps the same array object, so the scores are not
		// fetched a second time.
		assertSame("not fetched again", shown, Phone.get(GameCanvas.screens[1], "scores"));
	}
}
