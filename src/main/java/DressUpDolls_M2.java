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
	public static String[] slotNames = { "A", "B", "C", "D", "E" };
	public static int[] slotValues = { 0, 0, 0, 0, 0 };
	
	public static String nickname = "";
	public static String saveCode = "";
	public static String lastLabel = null;
	
	public static int savedCount = 0x0;

	public GameCanvas gameCanvas = new GameCanvas(this);

	public DressUpDolls_M2()
	{
		// Load the stored settings string and split it into its fields
		SubmitScoreForm.loadScores(); 
		
		parseSettings( SubmitScoreForm.scoreData );
		
		try
		{
			savedCount = IntRecordStore.readRecordInt("_Dress_up", 2);
			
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
		
		System.out.println(savedCount);
		
	}

	public void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{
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
	
	static void parseSettings( String temp )
	{
		System.out.println( "temp " + temp);
		try
		{
			slotNames[0] = temp.substring( 0, temp.indexOf('@') );
			slotValues[0] = Integer.parseInt( temp.substring( temp.indexOf('@')+1, temp.indexOf('/') ));
			
			slotNames[1] = temp.substring( temp.indexOf('/')+1, temp.indexOf('*') );
			slotValues[1] = Integer.parseInt( temp.substring( temp.indexOf('*')+1, temp.indexOf('~') ));
			
			slotNames[2] = temp.substring( temp.indexOf('~')+1, temp.indexOf('^') );
			slotValues[2] = Integer.parseInt( temp.substring( temp.indexOf('^')+1, temp.indexOf('(') ));
			
			slotNames[3] = temp.substring( temp.indexOf('(')+1, temp.indexOf(')') );
			slotValues[3] = Integer.parseInt( temp.substring( temp.indexOf(')')+1, temp.indexOf('!') ));
			
			slotNames[4] = temp.substring( temp.indexOf('!')+1, temp.indexOf('#') );
			slotValues[4] = Integer.parseInt( temp.substring( temp.indexOf('#')+1, temp.indexOf('%') ));
			
			nickname = temp.substring( temp.indexOf('%')+1, temp.indexOf('&') );
			saveCode = temp.substring( temp.indexOf('&')+1, temp.indexOf('$') );
		}
		catch (Exception e)
		{			
			e.printStackTrace();
			System.out.println( "Here is an exception in reading Game settings" +e);
		}
	}
}
