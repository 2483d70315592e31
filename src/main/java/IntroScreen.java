/*
 * Splash screen that counts down 21 frames showing a loading image and a filling red bar, then
 * shows the intro picture. load fetches both images and the intro music into GameCanvas.bgmPlayer,
 * render draws each frame into a fresh back buffer, and handleKey moves to screen 1 only on FIRE
 * after the countdown.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

// Splash screen
// Shown immediately after the application starts

public final class IntroScreen implements Screen
{ 
	private Image loadingImage;
	private Image introImage;
	private int introFrames;

	private boolean ready;

	public final void load()
	{
		introFrames = 21;
		try
		{
			loadingImage = Image.createImage("/graphics/loading.png");
			introImage = Image.createImage("/graphics/intro.png");
		} catch (IOException ioEx)
		{
			ioEx.printStackTrace();
		}
		GameCanvas.bgmPlayer = GameUtils.loadSound("/sound/intro.mid");
		ready = true;
	}

	public final Image render()
	{
		Image backBuffer = Image.createImage(176, 208);
		Graphics g = backBuffer.getGraphics();
		if (introFrames > 0)
		{
			introFrames--;
			g.setColor(0x00FFFFFF);
			g.fillRect(0, 0, 176, 208);
			g.drawImage(loadingImage, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
			g.setColor(0, 0, 0);
			g.drawRect(37, 197, 101, 9);
			g.setColor(0xFF, 0x00, 0x00);
			// Width is 5 per elapsed frame: after the first decrement introFrames is 20, width 0;
			// on the last it is 0, width 100, filling the outline's interior.
			g.fillRect(38, 198, 5 * (20 - introFrames), 8);
			// Music starts on the 20th render, looping indefinitely, only if the player reached
			// PREFETCHED.
			if (introFrames == 1)
			{
				if (GameCanvas.bgmPlayer != null && GameCanvas.bgmPlayer.getState() == Player.PREFETCHED)
				{
					GameCanvas.bgmPlayer.setLoopCount(-1);
					try
					{
						GameCanvas.bgmPlayer.start();
					} catch (MediaException mEx)
					{
						mEx.printStackTrace();
					}
				}
			}
		} else
		{
			g.drawImage(introImage, 0, 0, Graphics.LEFT | Graphics.TOP);
		}
		return backBuffer;
	}

	public final int handleKey(int key)
	{
		if (key == Canvas.FIRE && introFrames == 0)
		{
			return 1;
		}
		return 0;
	}

	public final void unload()
	{
		// Clearing ready makes the next paint call load again, restarting the countdown.
		loadingImage = null;
		introImage = null;

		ready = false;
	}

	public final boolean isLoaded()
	{
		return ready;
	}

	public final int nextScreen()
	{
		return GameCanvas.currentScreen;
	}

	public final void setState(int state)
	{
	}
}
