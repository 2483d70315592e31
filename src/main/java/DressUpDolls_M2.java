/*
 * Starts the game and keeps its stored settings in static fields that other classes read. The
 * constructor has SubmitScoreForm load the settings string, which must happen before parseSettings
 * reads scoreData. It splits that string into five name and score pairs plus a nickname and email,
 * then reads the unlocked occasion count from record 2 of the "_Dress_up" store.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

// The main MIDlet class
// Handles the application lifecycle and persistent game settings.
public class DressUpDolls_M2 extends MIDlet
{
	// Name and value pairs parsed from the stored settings string
	public static String[] topNames = { "A", "B", "C", "D", "E" };
	public static int[] topScores = { 0, 0, 0, 0, 0 };
	
	public static String nickname = "";
	public static String email = "";
	public static String country = null;
	
	public static int unlockedOccasions = 0;

	/**
	 * Field initializers run before the constructor body, so the canvas exists before the settings
	 * are loaded.
	 */
	public GameCanvas gameCanvas = new GameCanvas(this);

	public DressUpDolls_M2()
	{
		// Load the stored settings string and split it into its fields
		SubmitScoreForm.loadScores(); 
		
		parseSettings( SubmitScoreForm.scoreData );
		
		try
		{
			// If reading fails, the exception is printed and unlockedOccasions keeps its earlier
			// value, 0 on a fresh start.
			unlockedOccasions = IntRecordStore.readRecordInt("_Dress_up", 2);
			
		} catch (RecordStoreNotOpenException e)
		{
			e.printStackTrace();
		} catch (InvalidRecordIDException e)
		{
			e.printStackTrace();
		} catch (RecordStoreException e)
		{
			e.printStackTrace();
		}
		
		System.out.println(unlockedOccasions);
		
	}

	public void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{
		// A conditional request is ignored, so the MIDlet stays alive.
		if (unconditional)
		{
			notifyDestroyed();
		}
	}

	protected void pauseApp()
	{
	}

	protected void startApp() throws MIDletStateChangeException
	{
		Display.getDisplay(this).setCurrent(gameCanvas);
	}
	
	/**
	 * Each field ends at its own delimiter, in the order @ / * ~ ^ ( ) ! # % & $, located by first
	 * occurrence: "Ann@120/..." gives topNames[0] "Ann" and topScores[0] 120. On null input, a
	 * missing delimiter or a bad number, fields assigned before the failure keep their new values
	 * and the rest stay unchanged.
	 */
	static void parseSettings( String settings )
	{
		System.out.println( "temp " + settings);
		try
		{
			topNames[0] = settings.substring( 0, settings.indexOf('@') );
			topScores[0] = Integer.parseInt( settings.substring( settings.indexOf('@')+1, settings.indexOf('/') ));
			
			topNames[1] = settings.substring( settings.indexOf('/')+1, settings.indexOf('*') );
			topScores[1] = Integer.parseInt( settings.substring( settings.indexOf('*')+1, settings.indexOf('~') ));
			
			topNames[2] = settings.substring( settings.indexOf('~')+1, settings.indexOf('^') );
			topScores[2] = Integer.parseInt( settings.substring( settings.indexOf('^')+1, settings.indexOf('(') ));
			
			topNames[3] = settings.substring( settings.indexOf('(')+1, settings.indexOf(')') );
			topScores[3] = Integer.parseInt( settings.substring( settings.indexOf(')')+1, settings.indexOf('!') ));
			
			topNames[4] = settings.substring( settings.indexOf('!')+1, settings.indexOf('#') );
			topScores[4] = Integer.parseInt( settings.substring( settings.indexOf('#')+1, settings.indexOf('%') ));
			
			nickname = settings.substring( settings.indexOf('%')+1, settings.indexOf('&') );
			email = settings.substring( settings.indexOf('&')+1, settings.indexOf('$') );
		}
		catch (Exception e)
		{			
			e.printStackTrace();
			System.out.println( "Here is an exception in reading Game settings" +e);
		}
	}
}
