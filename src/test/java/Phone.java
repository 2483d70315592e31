import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

// Runs the game in MicroEmulator's Headless host and presses its keys as the phone does
final class Phone
{
	/**
	 * Key codes of '*', '#' and '0', the values of Canvas.KEY_STAR, KEY_POUND and KEY_NUM0.
	 */
	static final int STAR = 42, POUND = 35, ZERO = 48;

	DressUpDolls_M2 midlet;
	// kept, as the MIDlet's display can no longer be asked for once it has ended
	private Display display;

	Phone()
	{
		// The system class loader lets the tests read the game's static fields directly; records
		// are held in memory.
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "DressUpDolls_M2" });
		attach(null);
	}

	// Starts the game again in the same emulator, with the same record store
	void restart()
	{
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		// Passing the old MIDlet makes attach wait for the new instance.
		attach(midlet);
	}

	private void attach(MIDlet old)
	{
		// Polls up to 500 times 10 ms, 5 s, until the MIDlet shows its first screen.
		for (int i = 0; i < 500; i++)
		{
			MIDlet current = MIDletBridge.getCurrentMIDlet();
			if (current instanceof DressUpDolls_M2 && current != old && Display.getDisplay(current).getCurrent() != null)
			{
				midlet = (DressUpDolls_M2) current;
				display = Display.getDisplay(midlet);
				return;
			}
			pause(10);
		}
		throw new AssertionError("the MIDlet did not start");
	}

	boolean running()
	{
		return MIDletBridge.getCurrentMIDlet() == midlet;
	}

	// Waits until every event queued so far, keys and paints, has run
	void sync()
	{
		final CountDownLatch done = new CountDownLatch(1);
		// callSerially runs after the events queued before it, so the latch marks them done.
		display.callSerially(new Runnable()
		{
			public void run()
			{
				done.countDown();
			}
		});
		try
		{
			// once the MIDlet has ended, its queue runs no more
			for (int i = 0; i < 100 && running(); i++)
				if (done.await(50, TimeUnit.MILLISECONDS))
					return;
		} catch (InterruptedException e)
		{
			throw new AssertionError(e);
		}
		// Still running here means 5 s passed without the latch.
		check(!running(), "the event queue is stuck");
	}

	void key(int code)
	{
		DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		// Press, then release, since screens choose the next screen once a key is released.
		display.keyPressed(code);
		display.keyReleased(code);
		sync();
		settle();
		// One frame paints the result, unless the key ended the MIDlet.
		if (running())
			frames(1);
	}

	void action(int gameAction, int times)
	{
		// The canvas's own key code for the action, as the phone would send it.
		for (int i = 0; i < times; i++)
			key(midlet.gameCanvas.getKeyCode(gameAction));
	}

	void fire()
	{
		action(Canvas.FIRE, 1);
	}

	Displayable current()
	{
		return display.getCurrent();
	}

	// Presses a command of the current screen, as its soft key does, if the screen offers it
	void command(Command command)
	{
		Displayable screen = current();
		try
		{
			// Displayable keeps its command list private, so it is read by reflection.
			Method commands = Displayable.class.getDeclaredMethod("getCommands");
			commands.setAccessible(true);
			check(((Vector) commands.invoke(screen)).contains(command), command.getLabel() + " is not offered");
		} catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(command, screen);
		sync();
		settle();
	}

	// Waits for the threads that the game starts to send or fetch scores, and for what they queued
	private void settle()
	{
		for (Thread thread : Thread.getAllStackTraces().keySet())
		{
			// Only threads of classes nested in these two are waited for; a plain Thread has no
			// enclosing class.
			Class owner = thread.getClass().getEnclosingClass();
			if (owner == SubmitScoreForm.class || owner == GameScreen.class)
			{
				try
				{
					// Up to 10 s each, then a sync runs whatever the thread queued.
					thread.join(10000);
				} catch (InterruptedException e)
				{
					throw new AssertionError(e);
				}
				check(!thread.isAlive(), "the game's request did not end");
				sync();
			}
		}
	}

	void frames(int count)
	{
		for (int i = 0; i < count; i++)
		{
			midlet.gameCanvas.repaint();
			sync();
		}
	}

	// Runs frames until the intro has loaded, then opens the main menu
	void toMenu()
	{
		// 25 frames give the intro time to load, as FIRE is ignored before that.
		frames(25);
		fire();
		check(GameCanvas.currentScreen == 1, "the main menu did not open");
	}

	static void check(boolean condition, String message)
	{
		if (!condition)
			throw new AssertionError(message);
	}

	static void pause(int ms)
	{
		try
		{
			Thread.sleep(ms);
		} catch (InterruptedException e)
		{
			throw new AssertionError(e);
		}
	}

	static Object get(Object owner, String name)
	{
		try
		{
			Class type = owner instanceof Class ? (Class) owner : owner.getClass();
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			// A null receiver reads a static field.
			return field.get(owner instanceof Class ? null : owner);
		} catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}

	static int menuState()
	{
		return ((Integer) get(GameCanvas.screens[1], "state")).intValue();
	}

	static int selection(int menu)
	{
		return ((int[]) get(GameCanvas.screens[1], "selections"))[menu];
	}

	String[] menuLabels(int menu)
	{
		return ((String[][]) get(GameCanvas.screens[1], "menuItems"))[menu];
	}

	// Dress-up screen helpers

	static DressItem[] equipped()
	{
		return (DressItem[]) get(DressUpScreen.class, "equipped");
	}

	// Position, among the items offered, of the best one for the current occasion
	static int best(int category)
	{
		// Column occasion + 2 is an item's score for the current occasion; on a tie the earlier
		// position wins.
		int[] offered = ((int[][]) get(DressUpScreen.class, "itemIndex"))[category];
		int best = 0;
		for (int i = 1; i < offered.length; i++)
		{
			if (DressUpScreen.itemData[category][offered[i]][DressUpScreen.occasion + 2]
					> DressUpScreen.itemData[category][offered[best]][DressUpScreen.occasion + 2])
				best = i;
		}
		return best;
	}

	void skipTips()
	{
		for (int i = 0; i < 200 && DressUpScreen.state != 0; i++)
			frames(1);
		check(DressUpScreen.state == 0, "the tips did not end");
	}

	// From the categories: choose one, browse to the item, put it on, back to the categories
	void wear(int category, int position)
	{
		// Loops forever unless the category exists.
		while (((Integer) get(GameCanvas.screens[2], "category")).intValue() != category)
			action(Canvas.RIGHT, 1);
		fire();
		action(Canvas.RIGHT, position);
		fire();
		key(ZERO);
	}

	// Done: the meter counts up, then the score card
	void finish()
	{
		key(POUND);
		for (int i = 0; i < 300 && DressUpScreen.state != 2; i++)
			frames(1);
		check(DressUpScreen.state == 2, "the score card did not open");
	}

	// Start Game > Dress 'em Up from the main menu, past the tips
	void practise()
	{
		fire();
		fire();
		skipTips();
	}

	/**
	 * All categories but 2 and 4, which RulesTest shows taken off by tops, pants and hats.
	 */
	static final int[] SEPARATES = { 0, 1, 3, 5, 6, 7, 8 };

	// Each category of the outfit, in the best of what is offered
	void wearBest(int[] outfit)
	{
		for (int i = 0; i < outfit.length; i++)
			wear(outfit[i], best(outfit[i]));
	}

	// Practice from the main menu, in the best of what is offered, to the score card
	void practiseBest()
	{
		practise();
		wearBest(SEPARATES);
		finish();
	}
}
