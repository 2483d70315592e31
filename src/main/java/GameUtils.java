/*
 * Static helpers for a MIDlet: loading a sound resource into a ready Player, filling an array with
 * distinct random values, downloading a list of text entries over HTTP, and drawing one half of an
 * image through a temporary clip. The methods do not call each other, and the only state they
 * share is the Random used by shuffle. The download reads the nickname and email from
 * DressUpDolls_M2 static fields, so those should be set first.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class GameUtils
{

    /**
     * The stream comes from a classpath resource, and the content type is chosen from the last
     * four characters of the name, so "theme.mid" gets audio/midi and "hit.wav" gets audio/x-wav.
     * Errors are printed, and whatever player exists so far, possibly null, is returned.
     */
    public static Player loadSound(String name)
    {
        Player player = null;
        InputStream inputstream = new Object().getClass().getResourceAsStream(name);
        try
        {
            if(name.substring(name.length() - 4, name.length()).equals(".mid"))
            
                player = Manager.createPlayer(inputstream, "audio/midi");
            
             else
            if(name.substring(name.length() - 4, name.length()).equals(".wav"))
            
                player = Manager.createPlayer(inputstream, "audio/x-wav");
            
            player.realize();
            player.prefetch();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        catch(MediaException e)
        {
            e.printStackTrace();
        }
        return player;
    }

    private static Random random = new Random();

    /**
     * Fills the array with distinct random values taken from 0 to length - 1.
     */
    public static void shuffle(int[] array, int length)
    {
        // Candidate values 0 .. length - 1.
        Vector candidates = new Vector();
        for (int i = 0; i < length; i++)
        {
            candidates.addElement(new Integer(i));
        }

        // Each pass removes the chosen candidate, so no value repeats, and array.length must be at
        // most length. With length 3 and a random index of 1, array[0] becomes 1 and the pool is
        // left as 0, 2.
        for (int i = 0; i < array.length; i++)
        {
            // Pick a remaining candidate with a non-negative random index.
            int index = (random.nextInt() & Integer.MAX_VALUE)
                    % candidates.size();
            array[i] = ((Integer) candidates.elementAt(index)).intValue();
            candidates.removeElementAt(index);
        }
    }

   
    /**
     * Builds a query from the nickname and email, reads the whole response, and splits it into
     * entries. Each byte becomes one char, so only single-byte text comes through unchanged. Slots
     * after the last entry stay null, and on any exception the array is returned as filled so far.
     */
    public static String[] fetchGlobalHighScores() {

        HttpConnection connection = null;
        String scoreData[] = null;
        try {
            scoreData = new String[2000];
            String scoreDataString = "";
            String cmd = "http://scores.example/backend/globalhighscore1.asp?game=Dress_up&name=" + DressUpDolls_M2.nickname + "&email=" + DressUpDolls_M2.email;
            System.out.println(cmd);
            connection = (HttpConnection) Connector.open(cmd);
            InputStream inputstream = connection.openInputStream();
            int i;
            while ((i = inputstream.read()) != -1) {
                scoreDataString += (char) i;
            }
            inputstream.close();
            System.out.println(scoreDataString);

            // Entries are separated by "~~".
            int elements = 0;
            for (int x = 0; x < scoreDataString.length(); x++) {
                // Two tildes end the current entry and the second is skipped, while a single tilde
                // is kept as text; "Ann~~120~~Bob" fills the slots with "Ann", "120" and "Bob".
                if (scoreDataString.charAt(x) == '~' &&
                        scoreDataString.charAt(x + 1) == '~') {
                    elements++;
                    x++;
                } else {
                    if (scoreData[elements] == null) {
                        scoreData[elements] = "" + scoreDataString.charAt(x);
                    } else {
                        scoreData[elements] += scoreDataString.charAt(x);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                connection.close();
                System.gc();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return scoreData;
    }

    /**
     * Draws one half of an image (0 top, 1 bottom, 2 left, 3 right; any other
     * value draws the whole image) at the given point, positioned by the
     * RIGHT, HCENTER, BOTTOM and VCENTER bits of the anchor.
     */
    public static void drawAnchored(Graphics graphics, int x, int y,
            int anchor, int half, Image image) {
        int sxOffset = 0;
        int syOffset = 0;
        int sWidth = image.getWidth();
        int sHeight = image.getHeight();

        switch (half) {
            case 0:
                // The top half takes one extra row and the bottom half starts at the middle row,
                // so the halves share a row: for height 10 the top covers rows 0 to 5 and the
                // bottom rows 5 to 9.
                sHeight = (image.getHeight() >> 1) + 1;
                break;
            case 1:
                syOffset = image.getHeight() >> 1;
                sHeight -= syOffset;
                break;
            case 2:
                sWidth = (image.getWidth() >> 1) + 1;
                break;
            case 3:
                sxOffset = image.getWidth() >> 1;
                sWidth -= sxOffset;
                break;
            default:
                break;
        }

        int dxOffset = 0;
        int dyOffset = 0;

        // The offsets use the size of the part being drawn, not of the whole image; HCENTER with a
        // part 21 wide gives -10.
        if ((anchor & Graphics.RIGHT) != 0) {
            dxOffset = -sWidth;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            dxOffset = -(sWidth >> 1);
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            dyOffset = -sHeight;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            dyOffset = -(sHeight >> 1);
        }


        // Remember clip region
        int clip[] = new int[4];
        // setClip replaces the current clip, so it is saved here and put back after drawing.
        clip[0] = graphics.getClipX();
        clip[1] = graphics.getClipY();
        clip[2] = graphics.getClipWidth();
        clip[3] = graphics.getClipHeight();

        graphics.setClip(x + dxOffset, y + dyOffset, sWidth, sHeight);
        // The image is shifted by the part's offset so the chosen half lands in the clip
        // rectangle: the right half of a 40-wide image at x 100 with a LEFT anchor draws the image
        // at 80 and shows columns 20 to 39.
        graphics.drawImage(image, x - sxOffset + dxOffset, y - syOffset + dyOffset, Graphics.TOP | Graphics.LEFT);

        // Restore Clip region
        graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        
    }
}
