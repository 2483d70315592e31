/*
 * Runs the menu and information screens of a dress-up game on a 176x208 canvas, driven by one
 * integer state that both render and handleKey switch on. States 0 to 3 are list menus whose
 * highlighted rows live in selections; 4 shows occasion text; 20, 21 and 22 show global scores,
 * score submission and country choice; 102, 104, 105 and 106 are text or score screens. load must
 * run before render because render draws the images and font it creates. handleKey returns 2 for
 * choices that start or continue play and 1 otherwise, and several screens read or write static
 * fields of DressUpScreen, DressUpDolls_M2 and GameCanvas.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDletStateChangeException;

public final class GameScreen implements Screen
{

    /**
     * Label lists for menu states 0 to 3, indexed by state; toggleSound rewrites the sound entries
     * at [0][2] and [1][1], and drawMenu picks its vertical offset from each list's length.
     */
    private String[][] menuItems = 
    {
        {
            "Start Game", "Instructions", "Sound OFF", "Top Score", "Global Scorecard", "About Examplesoft", "Exit"
        }, {
            "Continue", "Sound OFF", "Main Menu", "Exit"
        }, {
            "Dress 'em Up", "Take The Challenge"
        }, {
            "College", "Date", "Office", "Party", "Back"
        }
    };

    /**
     * Status lines that drawGlobalScores shows only while scores is null; they are set before a
     * fetch starts and again from the fetch thread.
     */
    private String[] messages;
    /**
     * Highlighted row for each menu state 0 to 3, created zeroed by load and dropped by unload.
     */
    private int selections[];
    private int state;
    /**
     * Shared scroll position: instructions keep it in 0..1 and global scores in 0..5, and FIRE on
     * either screen resets it to 0.
     */
    private int scrollIndex;
    private BitmapFont font;
    private Image menuBackground;
    private Image buttonImage;
    private Image lockImage;
    private Image starImage;
    private Image arrowImage;
    /**
     * Set to true at the end of load even when an image or the font failed to load.
     */
    private boolean loaded;
    
	private DressUpDolls_M2 midlet;
	
private SubmitScoreForm menuForm;	

    /**
     * Palette rows for the bitmap font, chosen by setPalette: row 0 for headings and highlighted
     * labels, row 1 for unselected menu labels, row 2 for body text.
     */
    private static final int[][] fontColors = 
    {
        { 0x000000, 0x000000 },
        { 0x97162a, 0x000000 },
        { 0xffffff, 0x000000 },
    };
    /**
     * Global score lines written by the background fetch thread; null until a fetch stores a
     * result.
     */
    private String[] scores;


    /**
     * Builds the score form right away, while images and font wait for load.
     */
    public GameScreen(DressUpDolls_M2 midlet)
    {
        this.midlet = midlet;
        menuForm = new SubmitScoreForm(midlet);
    }

    /**
     * Loads the images in order and then the font; an IOException skips the resources after the
     * failing one, leaving them null.
     */
    public final void load()
    {
        // A fresh zeroed array makes every menu highlight its first row after each load.
        selections = new int[4];

		try	
        {
            arrowImage = Image.createImage("/text/arrow.png");
            starImage = Image.createImage("/graphics/imgstar1.png");
            lockImage = Image.createImage("/graphics/lock.png");
            buttonImage = Image.createImage("/graphics/btn0.png");
            menuBackground = Image.createImage("/graphics/menu.png");
            this.font = BitmapFont.load("/text/text_N60.fnt", fontColors);
        } 
        catch (IOException err)
        {
            err.printStackTrace();
        }

		loaded = true;
    }
    
    public final void unload()
    {
        selections = null;
        font = null;
        lockImage = null;
        menuBackground = null;
        buttonImage = null;
        starImage = null;
        arrowImage = null;
        loaded = false;
    }
    
    /**
     * Draws into a new off-screen image on every call, background first and then the content for
     * the current state; a state not listed below gets only the background.
     */
    public final Image render()
    {
        Image image = Image.createImage(176, 208);
        Graphics graphics = image.getGraphics();

        graphics.drawImage(menuBackground,
            0, 0,
            Graphics.TOP | Graphics.LEFT);

        switch (state)
        {
            case 0:
            case 1:
            case 2:
            case 3:
                drawMenu(graphics,
                    menuItems[state],
                    selections[state]);

                // The lock sits over the second play-menu row: a 2-item list has offset 50, so row
                // 1's text is at 60+50+22 = 132 and the lock at 129.
                if (state == 2)
                {
                    if(DressUpDolls_M2.unlockedOccasions == 0)
                        graphics.drawImage(lockImage,
                            140, 129,
                            Graphics.TOP | Graphics.LEFT);
                }
                if (state == 3)
                {

                    // Locks every occasion row from index 3 down to unlockedOccasions; with
                    // unlockedOccasions 2, rows 3 and 2 get locks at y 80+66-3 = 143 and 80+44-3 =
                    // 121, and with 4 or more none are drawn.
                    for(int i = 3; i >= DressUpDolls_M2.unlockedOccasions; i--)

                        graphics.drawImage(lockImage,
                           130, 80 + (i * 22) - 3,
                           Graphics.TOP | Graphics.LEFT);
                }

                break;
            case 4:
                drawOccasionText(graphics);
                break;
            case 20:
                drawGlobalScores(graphics);
                break;
            case 21:
                drawSubmitScore(graphics);
                break;
            case 22:
                drawCountrySelect(graphics);
                break;
            case 102:
                drawInstructions(graphics);
                break;
            case 104:
                drawTopScore(graphics);
                break;
            case 105:
                drawScorecard(graphics);
                break;
            case 106:
                drawAbout(graphics);
                break;
		}

        return image;
    }

    /**
     * Rows are 22 px apart from y 60+offset, each button drawn 6 px above its text. Unselected
     * labels use palette 1; the selected row gets a star in the loop and its label is drawn after
     * the loop in palette 0.
     */
    private void drawMenu(Graphics g, String[] items, int selected)
    {
        int index = 0;
        int offset = 0;

        // Shorter lists are pushed down to stay near the middle: 2 items get 50, 4 get 30, 5 get
        // 20, and the 7-item main menu gets 0.
        if (items.length == 2)
        {
            offset = 50;
        }
        else if (items.length == 5)
        {
            offset = 20;
        }
        else if (items.length == 4)
        {
            offset = 30;
        }

        font.setPalette(1);
        for (int i = 0; i < items.length; i++)

        {
            index = i * 22;
            g.drawImage(buttonImage,
                88, 60 + offset + index - 6,
                Graphics.TOP | Graphics.HCENTER);

            if (i != selected)
            {
                font.drawText(g, items[ i ],
                    88, 60 + offset + index,
                    Graphics.TOP | Graphics.HCENTER);
            }
            else
            {
                g.drawImage(starImage,
                35,  60 + offset + index - 2,
                Graphics.TOP | Graphics.HCENTER);
            }
        }

        // Drawing the selected label last lets it use palette 0 without changing the palette
        // inside the loop; the palette stays at 0 afterwards.
        font.setPalette(0);
        font.drawText(g, items[selected],
            88, 60 + offset + (selected * 22),
            Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Menu states and the occasion screen return their handler's code; every other screen updates
     * state or fields and returns 1.
     */
    public final int handleKey(int button)
    {
        switch (state)
        {
            case 0:
            case 1:
            case 2:
            case 3:
                return handleMenuKey(button);
            case 4:
                return handleOccasionKey(button);
            case 102:
                handleInstructionsKey(button);
                break;
            case 20:
                handleScoreScroll(button);
                break;
            case 21:
                handleSubmitKey(button);
                break;
            case 104:
                handleTopScoreKey(button);
                break;
            case 22:
                handleCountryKey(button);
                break;
            case 105:
                handleScorecardKey(button);
                break;
            case 106:
                handleAboutKey(button);
                break;
        }
        return 1;
    }

    public final boolean isLoaded()
    {
        return loaded;
    }

    /**
     * Labels name the action the entry will take next, so "Sound OFF" is shown while sound is on.
     * The music player is created on first use and started only from PREFETCHED and stopped only
     * from STARTED; other player states leave it as it is.
     */
    private void toggleSound()
    {
DressUpScreen.soundOn = !DressUpScreen.soundOn;

        if (DressUpScreen.soundOn)
        {
            menuItems[0][2] = "Sound OFF";
            menuItems[1][1] = "Sound OFF";

            if (GameCanvas.bgmPlayer == null)
           {
                GameCanvas.bgmPlayer =
                    GameUtils.loadSound("/sound/intro.mid");

                // A loop count of -1 makes the player repeat the tune without end.
                GameCanvas.bgmPlayer.setLoopCount(-1);
            }

            if (GameCanvas.bgmPlayer.getState()
                == Player.PREFETCHED)
            {
                try
                {
                    GameCanvas.bgmPlayer.start();
                } 
                catch (MediaException err)
                {
                    err.printStackTrace();
                }
            }
        } 
        else
        {
            menuItems[0][2] = "Sound ON";
            menuItems[1][1] = "Sound ON";

            if (GameCanvas.bgmPlayer != null
                && GameCanvas.bgmPlayer.getState()
                    == Player.STARTED)
            {
                try
                {
                    GameCanvas.bgmPlayer.stop();
                } 
                catch (MediaException err)
                {
                    err.printStackTrace();
                }
            }
        }
    }
    /**
     * Handles FIRE in the in-game menu (state 1): Continue returns 2, Main Menu goes to state 0,
     * and Exit calls destroyApp.
     */
    private int handleGameMenu()
    {
        switch (selections[1])
        {
            case 0:
                return 2;
            case 1:
                toggleSound();
                break;
            case 2:
                state = 0;
                break;
            case 3:
                try 
                {
                    midlet.destroyApp(true);
                } 
                catch (MIDletStateChangeException err)
                {
                    err.printStackTrace();
                }
                break;
        }
        return 1;
    }

    /**
     * Maps main-menu rows to target states; Start Game also resets the play menu's highlight to
     * its first row.
     */
    private int handleMainMenu()
    {
        switch (selections[0])
        {
            case 0:
                state = 2;
                selections[2] = 0;
                break;
            case 1:
                state = 102;
                break;
            case 2:
                toggleSound();
                break;
            case 3:
                state = 104;
                break;
            case 4:
                state = 105;
                break;

            case 5:

                state = 106;
                break;

            case 6:
                try 
                {
                    midlet.destroyApp(true);
                } 
                catch (MIDletStateChangeException err)
                {
                    err.printStackTrace();
                }
                break;
        }
        return 1;
    }


    /**
     * UP and DOWN move the highlight with wraparound, so in the 7-item main menu UP from row 0
     * goes to row 6 and DOWN from row 6 goes to row 0. FIRE passes the choice to the handler for
     * the current menu.
     */
    private int handleMenuKey(int key)
    {
        if(key == Canvas.UP)
        {
            if (selections[state] > 0)
		{
		    selections[state]--;
		}
	    else
		{
		    selections[state] = menuItems[ state ].length - 1;
		}
	}
        else if (key == Canvas.DOWN)
	{
            if(selections[state] < menuItems[ state ].length - 1)
 		{
                selections[state]++;
 		}
	    else
		{
		    selections[state] = 0;
		}
	}
        else if (key == Canvas.FIRE)
        {
            switch (state)
	    {
		case 0:
		    return handleMainMenu();
		case 1:
		    return handleGameMenu();
		case 2:
		    return handlePlayMenu();
		case 3:
		    return handleOccasionSelect();
	    }
        }
        return 1;
    }

    /**
     * Rows 0 to 3 are occasions and row 4 is Back. A row at or above unlockedOccasions is ignored,
     * matching the locks render draws. The occasion is stored 1-based (College row 0 becomes 1),
     * which drawOccasionText switches on.
     */
    private int handleOccasionSelect()
    {
        switch(selections[state])
        {
	    case 0:
	    case 1:
	    case 2:
	    case 3:
                if (selections[state] >= DressUpDolls_M2.unlockedOccasions)
                {
                    return 1;
                }
		DressUpScreen.occasion = ( selections[state] + 1 );
		state = 4;
		break;
	    case 4:
		state = 2;
                break;
	    default:
		break;
        }
        return 1;
    }

    /**
     * Dress 'em Up sets occasion 0, initializes the dress-up screen and returns 2. Take The
     * Challenge opens the occasion menu only when at least one occasion is unlocked, and otherwise
     * changes nothing.
     */
    private int handlePlayMenu()
    {
        switch (selections[state])
        {
		case 0:
			DressUpScreen.occasion = 0;
			DressUpScreen.initialize();
			return 2;
		case 1:
			if (DressUpDolls_M2.unlockedOccasions != 0) 
				state = 3;
			break;
        }
        return 1;         
    }

    /**
     * Shows one of two text pages chosen by scrollIndex, 13 px between lines, with the arrow drawn
     * at the bottom using a different anchor and last argument on each page.
     */
    private void drawInstructions(Graphics g)
    {
	g.drawImage(buttonImage,
		88, 60 - 6,
		Graphics.TOP | Graphics.HCENTER);
	font.setPalette(0);

	font.drawText(g, "Instructions",
		88, 60,
		Graphics.TOP | Graphics.HCENTER);

	font.setPalette(2);

	if ( scrollIndex == 0 )
	{
		font.drawText(g, "Dress up your doll the way", 88, 80,
                	Graphics.TOP | Graphics.HCENTER);
		font.drawText(g, "you choose. Just select the", 88, 93,
                	Graphics.TOP | Graphics.HCENTER);
		font.drawText(g, "perfect outfit for the", 88, 106,
                	Graphics.TOP | Graphics.HCENTER);
		font.drawText(g, "perfect look. Take your", 88, 119,
                	Graphics.TOP | Graphics.HCENTER);
		font.drawText(g, "time on the practise mode", 88, 132,
                	Graphics.TOP | Graphics.HCENTER);
		font.drawText(g, "before moving on to dressing", 88, 145,
                	Graphics.TOP | Graphics.HCENTER);
		font.drawText(g, "her for specific occasions.", 88, 158,
                	Graphics.TOP | Graphics.HCENTER);
		font.drawText(g, "Click on 'DONE' when you are", 88, 171,
                	Graphics.TOP | Graphics.HCENTER);
		GameUtils.drawAnchored(g, 88, 188, Graphics.TOP | Graphics.HCENTER, 1, arrowImage);
		

	}
	else if ( scrollIndex == 1)
	{
		font.drawText(g, "through to get the results", 88, 80,
                	Graphics.TOP | Graphics.HCENTER);
		font.drawText(g, "of your style quotient and", 88, 93,
                	Graphics.TOP | Graphics.HCENTER);
		font.drawText(g, "hopefully move to the ", 88, 106,
                	Graphics.TOP | Graphics.HCENTER);
		font.drawText(g, "next level.", 88, 119,
                	Graphics.TOP | Graphics.HCENTER);
		GameUtils.drawAnchored(g, 88, 186, Graphics.BOTTOM | Graphics.HCENTER, 0, arrowImage);
	}

        
    }

    /**
     * UP and DOWN keep scrollIndex in 0..1 without wrapping.
     */
    private void handleInstructionsKey(int button)
    {
        //Exit screen back to main menu.
        if(button == Canvas.FIRE)
        {
        	state = 0;
		scrollIndex = 0;
        }
	else if ( button == Canvas.UP )
	{
		if ( scrollIndex > 0 )
		scrollIndex--;
	}
	else if ( button == Canvas.DOWN )
	{
		if ( scrollIndex < 1 )
			scrollIndex++;
	}
      //Ignore keys
    }

    /**
     * Heading plus fixed lines of text 13 px apart; FIRE in handleAboutKey is the only way out.
     */
    private void drawAbout(Graphics g)
    {
        g.drawImage(buttonImage,
            88, 60 - 6,
            Graphics.TOP | Graphics.HCENTER);
            font.setPalette(0);

	font.drawText(g, "About Examplesoft",
		88, 60,
		Graphics.TOP | Graphics.HCENTER);

	font.setPalette(2);


        font.drawText(g, "Did you know that Fugu", 88, 80,
            Graphics.TOP | Graphics.HCENTER);
        font.drawText(g, "is a delicacy? Now ", 88, 93,
            Graphics.TOP | Graphics.HCENTER);
        font.drawText(g, "experience the same heart", 88, 106,
            Graphics.TOP | Graphics.HCENTER);
        font.drawText(g, "pounding but yet deliciously", 88, 119,
            Graphics.TOP | Graphics.HCENTER);
        font.drawText(g, "prepared menu of games", 88, 132,
            Graphics.TOP | Graphics.HCENTER);
        font.drawText(g, "@ www.examplesoft.example. ", 88, 145,
            Graphics.TOP | Graphics.HCENTER);
        font.drawText(g, "What r u waiting for?", 88, 158,
            Graphics.TOP | Graphics.HCENTER);
        font.drawText(g, "Get Hooked!", 88, 171,
            Graphics.TOP | Graphics.HCENTER);
    }

    private void handleAboutKey(int button)
    {
        //Fire returns to the menu.
        if (button == Canvas.FIRE)    
        {
            state = 0;
        }
    }


    /**
     * Notice screen whose soft labels match the keys handleScorecardKey accepts.
     */
    private void drawScorecard(Graphics g)
    {
        g.drawImage(buttonImage,
            88, 60 - 6,
            Graphics.TOP | Graphics.HCENTER);
            font.setPalette(0);

	font.drawText(g, "Global Scorecard",
		88, 60,
		Graphics.TOP | Graphics.HCENTER);

	font.setPalette(2);

        font.drawText(g, "Retrieval of Global", 88, 95,
            Graphics.TOP | Graphics.HCENTER);
        font.drawText(g, "Scorecard will depend", 88, 108,
            Graphics.TOP | Graphics.HCENTER);
        font.drawText(g, "carrier networks and", 88, 121,
            Graphics.TOP | Graphics.HCENTER);
        font.drawText(g, "handset compatibility.", 88, 134,
            Graphics.TOP | Graphics.HCENTER);

	font.drawText(g, "Continue(*)",
			10, 188,
			Graphics.TOP | Graphics.LEFT);

	font.drawText(g, "Back(#)",
			166, 188,
			Graphics.TOP | Graphics.RIGHT);

    }

    /**
     * Key code 21, -21 or '*' continues and 22, -22 or '#' goes back. Continuing shows a wait
     * message, moves to state 20 and fetches scores on a new thread. Since the message is shown
     * only while scores is null, the second message shows only if the fetch leaves scores null.
     */
    private void handleScorecardKey( int key )
    {
	if ( key == 21 || key == -21 || key == Canvas.KEY_STAR ) {
	    messages = new String[] { "Please wait while ", "retrieving online scores..." };
            state = 20;
	    // The fetch runs on its own thread so render and key handling keep working while the
	    // network call is under way.
	    new Thread() {
		public void run() {
		    scores = GameUtils.fetchGlobalHighScores();
		    messages = new String[] { "Couldn't retrieve", "data from the server." };
		}
	    }.start();
	} else if ( key == 22 || key == -22 || key == Canvas.KEY_POUND ) {
		state = 0;
	}
    }

/**
 * Letters indexed by letterIndex 0..25, one per row of countries.
 */
private static final String[] alphabet = 
    {
        "a", "b", "c", "d", "e",
        "f", "g", "h", "i", "j",
        "k", "l", "m", "n", "o",
        "p", "q", "r", "s", "t",
        "u", "v", "w", "x", "y",
        "z"
    };

/**
 * One row per letter from a to z, each ending in "other", so every row is non-empty and
 * countryIndex 0 is always valid.
 */
private static final String[][] countries = 
    {
	{ "Algeria", "Argentina", "Armenia", "Australia", "Austria", "Azerbaijan", "other" },
	{ "Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia", "Botswana", "Brazil", "Brunei", "Bulgaria", "other" },
	{ "Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia", "Cuba", "Cyprus", "Czech Republic", "other" },
	{ "Denmark", "other" },
	{ "Ecuador", "Egypt", "Estonia", "Ethiopia", "other" },
	{ "Finland", "France", "other" },
	{ "Germany", "Ghana", "Greece", "other" },
	{ "Hong Kong", "Hungary", "other" },
	{ "India", "Indonesia", "Iran", "Ireland", "Israel", "Italy", "other" },
	{ "Jamaica", "Japan", "Jordan", "other" },
	{ "Kazakhstan", "Kenya", "Kuwait", "other" },
	{ "Latvia", "Lebanon", "Libya", "Lithuania", "other" },
	{ "Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico", "Morocco", "other" },
	{ "Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway", "other" },
	{ "Oman", "other" },
	{ "Pakistan", "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "other" },
	{ "Qatar", "other" },
	{ "Romania", "Russia", "other" },
	{ "Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia", "South Africa", "Spain", "Sri Lanka", "Sweden", "Switzerland", "Syria", "other" },
	{ "Taiwan", "Tanzania", "Thailand", "Turkey", "other" },
	{ "Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay", "other" },
	{ "Venezuela", "Vietnam", "other" },
	{ "other" },
	{ "other" },
	{ "Yemen", "other" },
	{ "Zambia", "Zimbabwe", "other" }
    };

    /**
     * Not reset when the country screen is entered, so the last letter and country are kept
     * between visits.
     */
    private int letterIndex = 0;
    private int countryIndex = 0;

    /**
     * With scores present, draws a framed box and five rows starting at scores[scrollIndex], 15 px
     * apart; scrollIndex can reach 5, so the reads go up to index 9. Without scores it lists
     * messages.
     */
    private void drawGlobalScores(Graphics g)
    {
        font.setPalette(2);
	if ( scores != null ) {

        int border = 2;

        // A white rectangle overdrawn by a black one inset by border on each side leaves a 2 px
        // white frame; the inner area is 136x91 at (20, 82).
        g.setColor(0xffffff);

        g.fillRect( 18,  80,  140,  95 );
        g.setColor(0);

        g.fillRect(
            18 + border,
            80 + border,
            140 - (border * 2),
            95 - (border * 2));
        g.setColor(0xffffff);

	for (int i = 0; i < 5; i++) {
	    // A null entry leaves its row blank, but the divider above it is still drawn.
	    if (scores[i + scrollIndex] != null) {
	    	font.drawText(g, scores[i + scrollIndex], 88, 100 + 15 * i, Graphics.TOP | Graphics.HCENTER);
	    }
	    g.drawLine(22, 96 + 15 * i, 153, 96 + 15 * i);
	}     

            // Column headings are drawn while palette 2 is still set; the switch to palette 0
            // comes after, for the title.
            font.drawText(g, "Name", 70, 87, Graphics.TOP | Graphics.HCENTER);
            font.drawText(g, "Score", 123, 87, Graphics.TOP | Graphics.HCENTER);
            font.drawText(g, "No", 35, 87, Graphics.TOP | Graphics.HCENTER);
		
                g.drawImage(buttonImage,
                    88, 60 - 6,
                    Graphics.TOP | Graphics.HCENTER);
                    font.setPalette(0);

	    font.drawText(g, "Global Scorecard", 88, 60, Graphics.TOP | Graphics.HCENTER);

        } else {
	    for (int i = 0; i < messages.length; i++) {
		font.drawText(g, messages[i], 88, 100 + i * 15, Graphics.TOP | Graphics.HCENTER);
	    }
	}

    }

    /**
     * UP and DOWN keep scrollIndex in 0..5 without wrapping.
     */
    private void handleScoreScroll(int button)
    {
        //Exit screen back to main menu.
        if(button == Canvas.FIRE)
        {
            state = 0;
            scrollIndex = 0;
        }
        else if ( button == Canvas.UP )
        {
            if ( scrollIndex > 0 )
                scrollIndex--;
        }
        else if ( button == Canvas.DOWN )
        {
            if ( scrollIndex < 5 )
                scrollIndex++;
        }
    }

    /**
     * Same framed box as the global scores, at y 82, with ranks 1 to 5 on the left and
     * DressUpDolls_M2.topScores[0..4] in the centre.
     */
    private void drawTopScore(Graphics g)
    {
        int border = 2;

        g.setColor(0xffffff);

        g.fillRect( 88 - 70,  82,  140,  95 );
        g.setColor(0);

        g.fillRect(
            88 - 70 + border,
            82 + border,
            140 - (border * 2),
            95 - (border * 2));
        g.setColor(0xffffff);
        font.setPalette(2);

	for (int i = 0; i < 5; i++) {
	    	font.drawText(g, Integer.toString( i + 1 ), 35, 102 + 15 * i, Graphics.TOP | Graphics.HCENTER);
	    	font.drawText(g, "" + DressUpDolls_M2.topScores[ i ], 88, 102 + 15 * i, Graphics.TOP | Graphics.HCENTER);

	    g.drawLine(88 - 70 + border + border, 98 + 15 * i,
			153, 98 + 15 * i);
	}     

        font.drawText(g, "Score", 88, 89, Graphics.TOP | Graphics.HCENTER);
        font.drawText(g, "Top 5", 35, 89, Graphics.TOP | Graphics.HCENTER);

	g.drawImage(buttonImage,
		88, 60 - 6,
		Graphics.TOP | Graphics.HCENTER);
	font.setPalette(0);

	font.drawText(g, "Top Score", 88, 60, Graphics.TOP | Graphics.HCENTER);
    }

    private void handleTopScoreKey(int button)
    {
        //Exit screen back to main menu.
        if(button == Canvas.FIRE)
        {
            state = 0;
        }
        //Ignore keys
    }

    /**
     * Text lines are 10 px apart here, closer than on the other screens, so six lines fit above
     * the soft labels.
     */
    private void drawSubmitScore(Graphics g)
    {
        g.drawImage(buttonImage,
		88, 60 - 6,
		Graphics.TOP | Graphics.HCENTER);
	font.setPalette(0);

	font.drawText(g, "Submit Score", 88, 60, Graphics.TOP | Graphics.HCENTER);

	font.setPalette(2);

	font.drawText(g, "Submit your score to", 88, 85, Graphics.TOP | Graphics.HCENTER);
	font.drawText(g, "compete with gamers all", 88, 95, Graphics.TOP | Graphics.HCENTER);
	font.drawText(g, "round the globe. (This", 88, 105, Graphics.TOP | Graphics.HCENTER);
	font.drawText(g, "feature will depend on", 88, 115, Graphics.TOP | Graphics.HCENTER);
	font.drawText(g, "carrier networks and", 88, 125, Graphics.TOP | Graphics.HCENTER);
	font.drawText(g, "handset compatibility.", 88, 135, Graphics.TOP | Graphics.HCENTER);

	font.drawText(g, "Yes(*)",
			10, 188,
			Graphics.TOP | Graphics.LEFT);

	font.drawText(g, "No(#)",
			166, 188,
			Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * '#', 22 or -22 declines: the form is reset without submission, scores are saved and the main
     * menu returns. '*', 21 or -21 resets the form for submission and opens country choice, where
     * FIRE later shows the form. Other keys are ignored.
     */
    private void handleSubmitKey(int button)
    {
	if(button == Canvas.KEY_POUND || button == 22 || button == -22)
	{
		GameCanvas.scoreForm.reset(false, DressUpScreen.score);
		GameCanvas.scoreForm.saveScores();
		state = 0;
            	return;
	}

	else if(button == Canvas.KEY_STAR || button == 21 || button == -21)
	{
		GameCanvas.scoreForm.reset(true, DressUpScreen.score);
		state = 22;
		return;
	}

    }

    /**
     * Letter strip of 15 slots 10 px apart from x 18. Below index 15 it shows a..o with the
     * selected letter redrawn in palette 0. From 15 on it scrolls: for letterIndex 20, slots 0..13
     * show G..T (indices 6..19) in upper case and "u" sits at x 158, slot 14's position.
     */
    private void drawCountrySelect(Graphics g)
    {
	for ( int i = 0; i < 15; i++ )
	{

		if ( letterIndex >= 15 )
		{
			if ( i != 14 )
			{
			//Scrolled view shows the later letters in upper case
			font.setPalette(2);
			font.drawText(g, alphabet[i + ( letterIndex - 14 )].toUpperCase()  , 18 + i * 10,
				70,  Graphics.TOP | Graphics.HCENTER);
			}
		}
		else if ( i != letterIndex )
		{
			//Draw the other letters
			font.setPalette(2);
			font.drawText(g, alphabet[i] , 18 + i * 10, 70,  Graphics.TOP | Graphics.HCENTER);

		}
	}

	g.drawImage(buttonImage,
		88, 60 - 6,
		Graphics.TOP | Graphics.HCENTER);
	font.setPalette(0);

	font.drawText(g, "Select Your Country", 88, 60, Graphics.TOP | Graphics.HCENTER);
	// The selected letter is drawn after the title so it uses palette 0.
	if ( letterIndex < 15 )
	{
		//Highlight the selected letter in place
		font.drawText(g, alphabet[letterIndex], 18 + letterIndex * 10, 70,  Graphics.TOP | Graphics.HCENTER);
	}
	else
	{
		//Once scrolled, the selected letter sits at the right edge
		font.drawText(g, alphabet[letterIndex], 158,  70, Graphics.TOP | Graphics.HCENTER);
	}

			

	// Countries for the current letter are 9 px apart from y 80; the 12-entry S row puts its last
	// entry at 80+11*9 = 179.
	for(int i = 0; i < countries[letterIndex].length; i++)
	{
		if(i != countryIndex)
		{
			//Draw the other countries
			font.setPalette(2);
			font.drawText(g, countries[letterIndex][i], 88, 80 + i * 9, Graphics.TOP | Graphics.HCENTER);
		}
	}

	//Draw current country selection in black
	font.setPalette(0);
	font.drawText(g, countries[letterIndex][countryIndex],
		88, 80 + countryIndex * 9,
		Graphics.TOP | Graphics.HCENTER);
    }


    /**
     * State stays 22 throughout; FIRE stores the chosen name in DressUpDolls_M2.country and makes
     * the score form the current display.
     */
    private void handleCountryKey(int button)
    {
	//Left/right change the letter, up/down move through its countries
	switch ( button )
	{
		case Canvas.UP:
			// UP wraps from the first entry to the last: for the 2-entry D row, countryIndex 0
			// becomes 0+(2-1) = 1.
			countryIndex = 
				( countryIndex <= 0 ? countryIndex + ( countries[ letterIndex ].length - 1 ) : 
					countryIndex - 1 );
			break;
		case Canvas.DOWN:
			countryIndex = ( countryIndex >= ( countries[  letterIndex ].length - 1 ) ? 0 : 
				countryIndex + 1 );
			break;
		case Canvas.LEFT:
			// LEFT from a wraps to z (index 25) and RIGHT from z to a; either one resets
			// countryIndex because rows differ in length.
			letterIndex = ( letterIndex <= 0 ? letterIndex + 25 : 
				letterIndex - 1 );
			countryIndex = 0;
			break;
		case Canvas.RIGHT:
			letterIndex = ( letterIndex >= 25 ? 0 : 
				letterIndex + 1 );
			countryIndex = 0;
			break;
		case Canvas.FIRE:
			//Save Locale
			DressUpDolls_M2.country = countries[letterIndex][countryIndex];
                	Display.getDisplay(midlet).setCurrent(GameCanvas.scoreForm);
			break;
	}
    }

    /**
     * FIRE sets up the dress-up screen and returns 2; other keys return 1 and change nothing.
     */
    private static int handleOccasionKey(int key)
    {
        if(key == Canvas.FIRE)
        {
		DressUpScreen.initialize();           
		return 2;
        }

        //Ignore keys
        return 1;
   }

    /**
     * Text for occasions 1 to 4 only; occasion 0 or any other value leaves just the background.
     */
    private void drawOccasionText(Graphics g)
    {
	font.setPalette(2);

        switch(DressUpScreen.occasion)
        {
		case 1: 
                    font.drawText(g, "Its your doll's first day at", 88, 80, Graphics.TOP | Graphics.HCENTER);
                    font.drawText(g, "college and she needs to fit", 88, 93, Graphics.TOP | Graphics.HCENTER);
                    font.drawText(g, "in with the rest of her", 88, 106, Graphics.TOP | Graphics.HCENTER);
                    font.drawText(g, "classmates, yet stand out.", 88, 119, Graphics.TOP | Graphics.HCENTER);
                    font.drawText(g, "Dress her accordingly.", 88, 132, Graphics.TOP | Graphics.HCENTER);
                    break;
		case 2:
                    font.drawText(g, "That cute looking guy doll", 88, 80, Graphics.TOP | Graphics.HCENTER);
                    font.drawText(g, "has finally asked her out.", 88, 93, Graphics.TOP | Graphics.HCENTER);
                    font.drawText(g, "Make sure he has eyes only", 88, 106, Graphics.TOP | Graphics.HCENTER);
                    font.drawText(g, "for your doll. Dress to thrill.", 88, 119, Graphics.TOP | Graphics.HCENTER);
                    break;
		case 3:
                    font.drawText(g, "The appropriate professional", 88, 80, Graphics.TOP | Graphics.HCENTER);
		    font.drawText(g, "appearance and demeanour are", 88, 93, Graphics.TOP | Graphics.HCENTER);
		    font.drawText(g, "necessary for business", 88, 106, Graphics.TOP | Graphics.HCENTER);
		    font.drawText(g, "success. Dress to impress.", 88, 119, Graphics.TOP | Graphics.HCENTER);
		    break;
		case 4:
		    font.drawText(g, "Time to let down her hair and", 88, 80, Graphics.TOP | Graphics.HCENTER);
		    font.drawText(g, "chill with friends. Make sure", 88, 93, Graphics.TOP | Graphics.HCENTER);
		    font.drawText(g, "she is dressed for the", 88, 106, Graphics.TOP | Graphics.HCENTER);
		    font.drawText(g, "occasion.", 88, 119, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Returns GameCanvas.currentScreen as it stands; nothing in this class writes it.
     */
    public final int nextScreen()
    {
        return GameCanvas.currentScreen;
    }

    /**
     * Accepts any value; one that render and handleKey don't list shows only the background and
     * ignores keys.
     */
    public final void setState(int state)
    {
        this.state = state;
    }

}
