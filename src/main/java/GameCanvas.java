import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

// A canvas which does not use the standard softkey bars

public final class GameCanvas extends FullCanvas
{

	// The owning MIDlet
	protected DressUpDolls_M2 midlet;
	// Reference to the SubmitScoreForm
	public static SubmitScoreForm scoreForm;
	public static Player bgmPlayer;
	
	// Basic Game Loop Fields

	public static int currentScreen;
	public static Screen[] screens;	

	public GameCanvas(DressUpDolls_M2 app)
	{	
		
		midlet = app;
		// Triggers a redraw 80 ms after construction and every 80 ms after that.
		new Timer().schedule(new RenderTask(this), 80, 80);
		
		scoreForm = new SubmitScoreForm(midlet);
		
		DressUpScreen.soundOn = true;
		
		currentScreen = 0;
		screens = new Screen[4];		
		screens[0] = new IntroScreen();
		screens[1] = new GameScreen(midlet);
		screens[2] = new DressUpScreen();
	}

	public final void keyPressed(int key)
	{
		int oldScreen = currentScreen;
		int action = getGameAction(key);
		// Directional and fire keys are passed as game actions, all others as raw key codes
		if (action == UP || action == DOWN || action == LEFT || action == RIGHT || action == FIRE)
		{
			currentScreen = screens[currentScreen].handleKey(action);
		} else
		{
			currentScreen = screens[currentScreen].handleKey(key);
		}
		if (oldScreen != currentScreen)
		{
			// Frees the screen being left, and the next paint loads the new one because its
			// isLoaded is false.
			screens[oldScreen].unload();
		}
		System.gc();
	}

	public final void keyReleased(int key)
	{
		int oldScreen = currentScreen;
		// Only screen 2 changes screen on key release.
		if (currentScreen == 2)
		{
			currentScreen = screens[currentScreen].nextScreen();
		}
		if (oldScreen != currentScreen)
		{
			screens[oldScreen].unload();
		}
		System.gc();
	}

	public final void paint(Graphics g)
	{
		// All screens draw into a fixed 176x208 area.
		g.setClip(0, 0, 176, 208);
		if (!screens[currentScreen].isLoaded())
		{
			screens[currentScreen].load();
		}
		g.drawImage(screens[currentScreen].render(), 0, 0, Graphics.TOP | Graphics.LEFT);
		System.gc();
	}
}
