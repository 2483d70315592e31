/*
 * Runs the dress-up game screen as a small state machine kept in the static field state: 3 shows
 * timed tutorial tips, 0 is dressing, 1 animates a percentage meter, and 2 shows the score card.
 * initialize() must run before load(), because load sizes the per-category image arrays from
 * itemIndex. render() dispatches on state and draws a fresh buffer each call. handleKey() moves
 * between panels, modes and states, and its return value picks the next screen. The static fields
 * timer, starCount, score, occasion, percentDone, equipped and itemIndex are shared by these
 * methods, and timer is reused as a countdown, a slide offset and a meter counter depending on
 * state.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class DressUpScreen implements Screen {
	/**
	 * Mode 0 means choosing a category. Mode 1 shows the item carousel in the top panel, and mode
	 * 2 shows it in the bottom panel, as drawDressing's branches select.
	 */
	private int mode;

	private int category;

	private int item;

	/**
	 * Width of the buffer render creates. It is set to 88 after the tutorial and after key 0
	 * closes a category, so only the left half is produced until FIRE or finishing restores 176.
	 */
	private int screenWidth;

	private int screenHeight;

	private Image background;

	private Image starFull;

	private Image buttonBg;

	public static boolean soundOn;

	private Image tipTop;

	private Image tipBottom;

	private Image meterEmpty;

	private Image meterFull;

	/**
	 * Has three uses by state. In state 3 it counts down from 90 through the tips. In state 0 it
	 * is a carousel slide offset of -4..4 that decays to 0 each frame. In state 1 it counts the
	 * meter up from 0.
	 */
	public static int timer;

	/**
	 * Ranges 0..5, since renderProgress sets it to (percentDone - 60) / 7 with percentDone capped
	 * at 100. This matches the six rows of itemSlots.
	 */
	public static int starCount;

	public static int score;

	public static int occasion;

	public static int percentDone;

	private Image starEmpty;

	private Image girlImage;

	private Image selectFrame;

	private Image maskImage, overlayImage;

	private Image arrowLeft;

	private Image arrowRight;

	private Image topsImage;

	private Image pantsImage;

	private Image[] categoryButtons;

	public static int state;

	/**
	 * One slot per category index 0..8, null when nothing from that category is worn.
	 */
	private static DressItem[] equipped;

	private Image[][] itemImages;

	/**
	 * For each category, the itemData row numbers offered this round, in carousel order. The same
	 * number names the image file, so each entry must be below itemData[category].length.
	 */
	private static int[][] itemIndex;

	private BitmapFont smallFont;

	private BitmapFont bigFont; // for score

	private boolean loaded;

	/**
	 * Indexed [category][row][column]. Columns 0 and 1 go to DressItem together with the image.
	 * Columns 2..6 hold one value per occasion, picked as occasion + 2, so occasion must stay
	 * within 0..4.
	 */
	public final static int itemData[][][] = {
			// bags
			new int[][] { { 18, 48, 10, 21, 10, 11, 11 }, { 43, 88, 11, 20, 14, 13, 13 },
					{ 34, 87, 12, 17, 15, 19, 15 }, { 13, 60, 13, 16, 17, 14, 14 }, { 13, 61, 14, 15, 18, 15, 16 },
					{ 43, 88, 15, 11, 20, 20, 17 }, { 25, 48, 16, 19, 11, 10, 12 }, { 39, 87, 17, 18, 13, 17, 19 },
					{ 15, 60, 18, 10, 21, 18, 20 }, { 39, 87, 19, 13, 19, 16, 21 }, { 43, 87, 20, 12, 12, 21, 10 },
					{ 44, 88, 21, 14, 16, 12, 18 } },
			// belts
			new int[][] { { 17, 75, 10, 14, 13, 16, 14 }, { 21, 69, 11, 13, 17, 11, 16 }, { 19, 75, 12, 12, 16, 13, 15 },
					{ 19, 72, 13, 17, 10, 12, 11 }, { 22, 72, 14, 16, 15, 10, 17 }, { 16, 70, 15, 11, 12, 15, 13 },
					{ 22, 70, 16, 15, 14, 14, 12 }, { 21, 69, 17, 10, 11, 17, 10 } },
			// dress
			new int[][] { { 17, 48, 10, 14, 32, 15, 27 }, { 18, 47, 11, 25, 22, 10, 28 }, { 19, 47, 12, 26, 28, 16, 29 },
					{ 19, 48, 13, 13, 27, 14, 26 }, { 22, 53, 14, 27, 23, 29, 25 }, { 9, 50, 15, 32, 18, 30, 14 },
					{ 18, 51, 16, 12, 29, 18, 15 }, { 8, 48, 17, 28, 17, 17, 10 }, { 15, 47, 18, 31, 16, 28, 13 },
					{ 18, 47, 19, 24, 21, 31, 16 }, { 6, 48, 20, 33, 10, 21, 11 }, { 14, 48, 21, 23, 19, 20, 17 },
					{ 23, 50, 22, 22, 20, 19, 18 }, { 13, 50, 23, 15, 24, 13, 33 }, { 22, 48, 24, 21, 15, 32, 19 },
					{ 15, 48, 25, 30, 14, 22, 24 }, { 3, 40, 26, 29, 13, 33, 20 }, { 18, 50, 27, 20, 12, 27, 12 },
					{ 19, 48, 28, 10, 31, 12, 32 }, { 23, 48, 29, 19, 25, 26, 10 }, { 12, 48, 30, 11, 33, 11, 31 },
					{ 14, 48, 31, 18, 26, 24, 21 }, { 19, 55, 32, 16, 11, 25, 22 }, { 18, 48, 33, 17, 30, 23, 23 } },
			// glasses
			new int[][] { { 18, 26, 10, 12, 12, 20, 10 }, { 15, 26, 11, 19, 19, 12, 21 }, { 14, 22, 12, 13, 14, 19, 13 },
					{ 13, 21, 13, 14, 20, 13, 14 }, { 15, 23, 14, 20, 15, 12, 17 }, { 13, 25, 15, 21, 10, 10, 18 },
					{ 14, 23, 16, 11, 13, 18, 12 }, { 14, 23, 17, 15, 22, 14, 14 }, { 13, 22, 18, 22, 18, 11, 19 },
					{ 13, 23, 19, 17, 17, 17, 15 }, { 14, 26, 20, 10, 11, 21, 11 }, { 14, 22, 21, 16, 21, 15, 20 } },
			// hair style
			new int[][] { { 3, -5, 11, 30, 13, 17, 15 }, { 3, -2, 12, 13, 14, 28, 14 }, { 10, -2, 13, 12, 12, 30, 13 },
					{ 9, -10, 14, 22, 30, 18, 23 }, { 2, -7, 15, 27, 24, 14, 24 }, { 3, -2, 16, 26, 15, 13, 16 },
					{ 11, -5, 17, 21, 22, 19, 17 }, { 5, -5, 18, 25, 23, 16, 30 }, { 0, -7, 19, 28, 29, 12, 25 },
					{ 13, -7, 20, 11, 11, 29, 11 }, { -2, -7, 21, 24, 25, 25, 29 }, { 10, -2, 22, 23, 21, 20, 18 },
					{ 3, -17, 23, 29, 16, 11, 28 }, { 7, -7, 24, 20, 28, 15, 27 }, { 12, -1, 25, 14, 20, 27, 12 },
					{ 4, -3, 26, 19, 27, 21, 26 }, { 11, -2, 27, 18, 17, 22, 19 }, { 7, -3, 28, 17, 26, 26, 22 },
					{ 10, -1, 29, 15, 18, 24, 20 }, { 3, -8, 30, 16, 19, 23, 21 } },
			// hats
			new int[][] { { 3, -10, 11, 18, 11, 13, 11 }, { 4, -14, 12, 16, 12, 14, 14 }, { 12, -5, 13, 14, 13, 18, 12 },
					{ 10, -3, 14, 15, 14, 15, 13 }, { 7, -10, 15, 17, 15, 17, 16 }, { -3, -3, 16, 13, 18, 16, 15 },
					{ 8, -7, 17, 12, 17, 12, 17 }, { 10, -6, 18, 11, 16, 11, 18 } },
			// pants
			new int[][] { { 17, 77, 11, 28, 27, 31, 25 }, { 15, 73, 12, 34, 11, 21, 11 }, { 9, 75, 13, 33, 26, 22, 16 },
					{ 15, 48, 14, 32, 12, 23, 12 }, { 23, 72, 15, 31, 13, 24, 14 }, { 19, 75, 16, 30, 14, 25, 15 },
					{ 11, 72, 17, 29, 25, 33, 24 }, { 23, 72, 18, 27, 24, 30, 26 }, { 13, 72, 19, 20, 28, 34, 23 },
					{ 20, 71, 20, 26, 15, 29, 17 }, { 22, 73, 21, 25, 23, 28, 22 }, { 18, 75, 22, 24, 22, 27, 21 },
					{ 18, 77, 23, 23, 18, 26, 18 }, { 21, 48, 24, 22, 19, 14, 19 }, { 23, 50, 25, 19, 20, 13, 20 },
					{ 6, 71, 26, 11, 16, 12, 34 }, { 20, 71, 27, 11, 17, 32, 13 }, { 15, 70, 28, 17, 32, 15, 33 },
					{ 17, 72, 29, 13, 31, 11, 32 }, { 5, 73, 30, 16, 33, 17, 31 }, { 15, 76, 31, 15, 34, 20, 30 },
					{ 22, 76, 32, 18, 21, 19, 29 }, { 23, 73, 33, 14, 30, 18, 28 }, { 17, 73, 34, 12, 29, 16, 27 } },
			// shoes
			new int[][] { { 14, 115, 11, 30, 15, 14, 15 }, { 14, 88, 12, 14, 28, 11, 30 }, { 14, 108, 13, 24, 29, 12, 27 },
					{ 14, 127, 14, 29, 16, 17, 14 }, { 14, 131, 15, 15, 26, 28, 25 }, { 14, 127, 16, 13, 27, 25, 26 },
					{ 13, 130, 17, 16, 17, 18, 16 }, { 13, 137, 18, 12, 18, 29, 17 }, { 13, 137, 19, 11, 19, 30, 18 },
					{ 14, 128, 20, 28, 20, 26, 19 }, { 14, 136, 21, 17, 14, 19, 13 }, { 14, 135, 22, 18, 21, 20, 12 },
					{ 13, 133, 23, 27, 11, 15, 11 }, { 13, 137, 24, 26, 12, 27, 20 }, { 13, 137, 25, 25, 13, 24, 21 },
					{ 13, 111, 26, 23, 25, 16, 24 }, { 14, 131, 27, 22, 22, 23, 22 }, { 14, 113, 28, 21, 24, 22, 23 },
					{ 14, 85, 29, 19, 23, 13, 28 }, { 14, 107, 30, 20, 30, 21, 29 } },
			// tops
			new int[][] { { 24, 47, 11, 17, 36, 22, 31 }, { 7, 48, 12, 30, 21, 36, 30 }, { 20, 48, 13, 29, 22, 37, 26 },
					{ 22, 49, 14, 28, 19, 35, 27 }, { 9, 47, 15, 40, 20, 34, 28 }, { 8, 52, 16, 41, 35, 38, 29 },
					{ 3, 47, 17, 42, 12, 21, 11 }, { 15, 48, 18, 27, 11, 20, 12 }, { 7, 47, 19, 26, 37, 39, 13 },
					{ 9, 48, 20, 39, 13, 19, 14 }, { 23, 47, 21, 38, 23, 24, 25 }, { 20, 49, 22, 25, 24, 23, 32 },
					{ 21, 54, 23, 24, 34, 33, 33 }, { 23, 48, 24, 19, 38, 25, 34 }, { 23, 49, 25, 36, 18, 26, 23 },
					{ 23, 49, 26, 37, 25, 27, 24 }, { 27, 47, 27, 16, 33, 11, 35 }, { 12, 48, 28, 35, 16, 18, 15 },
					{ 22, 49, 29, 23, 17, 12, 16 }, { 23, 48, 30, 22, 39, 32, 36 }, { 23, 50, 31, 21, 32, 40, 22 },
					{ 25, 47, 32, 34, 15, 17, 21 }, { 27, 45, 33, 20, 26, 31, 20 }, { 17, 47, 34, 13, 42, 28, 42 },
					{ 14, 51, 35, 12, 14, 30, 19 }, { 27, 48, 36, 15, 41, 15, 41 }, { 23, 48, 37, 14, 31, 16, 40 },
					{ 23, 50, 38, 11, 40, 13, 39 }, { 27, 50, 39, 11, 30, 14, 38 }, { 25, 46, 40, 33, 29, 29, 18 },
					{ 23, 48, 41, 32, 28, 41, 17 }, { 20, 48, 42, 31, 27, 42, 37 } } };

	/**
	 * Column 0 is the label, and in lower case the button and item folder name. Column 1 is the
	 * folder of the preview overlay shown in the idle panel while this category is browsed.
	 */
	private final static String[][] categoryNames = { { "Bags", "hats" }, { "Belts", "glasses" },
			{ "Dress", "shoes" }, { "Glasses", "belts" }, { "Hairstyles", "glasses" }, { "Hats", "bags" },
			{ "Pants", "tops" }, { "Shoes", "dress" }, { "Tops", "pants" } };

	// category whose first item is shown beside each category
	private final static int[] categoryPreview = { 5, 3, 7, 1, 3, 0, 8, 2, 6 };

	// extra items per category, by star count
	private final static int[][] itemSlots = { { 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 3, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 3, 0, 0, 3, 0 }, { 0, 0, 0, 0, 3, 0, 3, 0, 3 }, { 0, 0, 0, 0, 3, 0, 3, 3, 3 },
			{ 3, 0, 0, 0, 3, 0, 3, 3, 3 } };

	// colour sets for the fonts
	private final static int[][] borderColors = { { 0x000000, 0xffffff, 0xffffff }, { 0xffffff, 0xff1951, 0xffffff },
			{ 0xB70727, 0xffffff, 0xffffff } };

	/**
	 * Two palettes for the font renderProgress loads for the score card; renderScore only selects
	 * palettes 0 and 1.
	 */
	private final static int[][] plainColors = { { 0x000000, 0xffffff }, { 0xffffff, 0xff1951 } };

	/**
	 * Resets scoring and builds a new itemIndex and an empty equipped array. Run before load() so
	 * the item image arrays can be sized.
	 */
	public static void initialize() {
		percentDone = 0;
		score = 0;
		itemIndex = new int[9][];
		// Each size is a fixed base plus itemSlots[starCount][category], using starCount as it
		// stands on entry. For example, starCount 3 gives hairstyles 5 + 3 = 8 items and tops 8 +
		// 3 = 11.
		itemIndex[0] = new int[5 + itemSlots[starCount][0]];
		itemIndex[1] = new int[5 + itemSlots[starCount][1]];
		itemIndex[2] = new int[6 + itemSlots[starCount][2]];
		itemIndex[3] = new int[3 + itemSlots[starCount][3]];
		itemIndex[4] = new int[5 + itemSlots[starCount][4]];
		itemIndex[5] = new int[5 + itemSlots[starCount][5]];
		itemIndex[6] = new int[6 + itemSlots[starCount][6]];
		itemIndex[7] = new int[4 + itemSlots[starCount][7]];
		itemIndex[8] = new int[8 + itemSlots[starCount][8]];

		// The second argument is the number of itemData rows, the bound every index entry must
		// stay under.
		for (int i = 0; i < itemIndex.length; i++) {
			GameUtils.shuffle(itemIndex[i], itemData[i].length);
		}
		equipped = new DressItem[9];

		// Occasion 0 starts in the tutorial with 90 frames of tips and zero stars. Later occasions
		// go straight to dressing.
		if (occasion == 0) {
			state = 3;
			starCount = 0;
			timer = 90; // frames for 3 tooltips (30 each)
		} else {
			state = 0;
		}
	}

	/**
	 * Fixes the full 176x208 size and loads fonts and artwork. itemImages only gets empty slots
	 * here; loadCategory fills them when a category is opened.
	 */
	public final void load() {
		mode = 0;
		screenWidth = 176;
		screenHeight = 208;

		categoryButtons = new Image[9];
		itemImages = new Image[9][];
		for (int i = 0; i < itemImages.length; i++) {
			itemImages[i] = new Image[itemIndex[i].length];
		}

		// Any IOException is only printed. The remaining fields stay null and loaded is still set
		// true.
		try {
			bigFont = BitmapFont.load("/text/text_big.fnt", null);

			smallFont = BitmapFont.load("/text/text_bord.fnt", borderColors);

			for (int i = 0; i < categoryButtons.length; i++)
				categoryButtons[i] = Image.createImage("/graphics/btn/" + categoryNames[i][0].toLowerCase() + ".png");

			arrowLeft = Image.createImage("/graphics/arr0.png");
			arrowRight = Image.createImage("/graphics/arr1.png");
			topsImage = Image.createImage("/graphics/tops/0.png");
			pantsImage = Image.createImage("/graphics/pants/0.png");

			maskImage = Image.createImage("/graphics/mask.png");
			selectFrame = Image.createImage("/graphics/btn/select.png");
			girlImage = Image.createImage("/graphics/girl.png");

			background = Image.createImage("/graphics/bg.png");

			starFull = Image.createImage("/graphics/imgstar1.png");
			starEmpty = Image.createImage("/graphics/imgstar0.png");

			meterEmpty = Image.createImage("/graphics/meter0.png");
			meterFull = Image.createImage("/graphics/meter1.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		loaded = true;
	}

	/**
	 * Calls clearCategory before nulling itemImages, because clearCategory walks that array. It
	 * therefore needs a prior load().
	 */
	public final void unload() {
		for (int i = 0; i < itemImages.length; i++) {
			clearCategory(i);
		}

		mode = category;
		buttonBg = null;
		starFull = null;
		starEmpty = null;
		arrowLeft = null;
		arrowRight = null;
		background = null;
		categoryButtons = null;
		itemImages = null;
		maskImage = null;
		selectFrame = null;
		girlImage = null;
		meterEmpty = null;
		meterFull = null;
		topsImage = null;
		pantsImage = null;
		smallFont = null;
		bigFont = null;

		loaded = false;
	}

	/**
	 * The buffer size follows the current screenWidth and screenHeight. A state value outside 0..3
	 * yields a blank buffer.
	 */
	public final Image render() {
		Image screenBuffer = Image.createImage(screenWidth, screenHeight);
		Graphics g = screenBuffer.getGraphics();

		switch (state) {
		case 0: // normal dressing
			drawDressing(g);
			break;

		case 2: // score card
			renderScore(g);
			break;

		case 1: // score meter
			renderProgress(g);
			break;

		case 3: // tutorial
			renderTutorial(g);
			break;
		}

		return screenBuffer;
	}

	/**
	 * Draws the dressing view, then covers both panels with tops and pants previews and mask
	 * tiles, and overlays one tip per 30-frame band of timer.
	 */
	private void renderTutorial(Graphics g) {
		drawDressing(g);

		// The tip images load lazily on first use and are dropped when the tutorial ends.
		if (tipTop == null || tipBottom == null) {
			try {
				tipTop = Image.createImage("/graphics/b0.png");
				tipBottom = Image.createImage("/graphics/b1.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		g.drawImage(topsImage, 144, 55, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(pantsImage, 144, 138, Graphics.HCENTER | Graphics.VCENTER);
		drawTiled(g, 112, 15, 64, 79);
		drawTiled(g, 112, 100, 64, 77);

		smallFont.setPalette(2);
		// Starting from 90: frames 90..61 show the first tip, 60..31 the second, and 30..2 the
		// third. At 1 and 0 no tip is drawn.
		if (timer > 60) {
			g.drawImage(tipTop, 70, 20, Graphics.HCENTER | Graphics.TOP);
			smallFont.drawText(g, "Press key '0' to", 70, 52, Graphics.HCENTER | Graphics.TOP, -1);
			smallFont.drawText(g, "access wardrobe", 70, 62, Graphics.HCENTER | Graphics.TOP, -1);
		} else if (timer > 30) {
			g.drawImage(tipTop, 70, 20, Graphics.HCENTER | Graphics.TOP);
			smallFont.drawText(g, "Key 4/6 to navigate", 70, 47, Graphics.HCENTER | Graphics.TOP, -1);
			smallFont.drawText(g, "Key 5/joystick to", 70, 57, Graphics.HCENTER | Graphics.TOP, -1);
			smallFont.drawText(g, "select", 70, 67, Graphics.HCENTER | Graphics.TOP, -1);
		} else if (timer > 1) {
			g.drawImage(tipBottom, 110, 100, Graphics.HCENTER | Graphics.TOP);
			smallFont.drawText(g, "Key 4/6 to view", 110, 105, Graphics.HCENTER | Graphics.TOP, -1);
			smallFont.drawText(g, "clothes Key 5/", 110, 115, Graphics.HCENTER | Graphics.TOP, -1);
			smallFont.drawText(g, "joystick to select", 110, 125, Graphics.HCENTER | Graphics.TOP, -1);
		}

		// Once timer reaches 0, the next frame switches to dressing with a half-width screen,
		// leaving only the doll side drawn.
		if (timer > 0)
			timer--;
		else {
			state = 0;
			tipBottom = null;
			tipTop = null;
			screenWidth = 176 >> 1;
		}
	}

	/**
	 * Depends on renderProgress having loaded the menu background, buttonBg and the plain font
	 * just before setting state 2. Entering state 2 any other way would draw nulls.
	 */
	private void renderScore(Graphics g) {
		g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(buttonBg, 88, 54, Graphics.HCENTER | Graphics.TOP);
		smallFont.setPalette(0);
		smallFont.drawText(g, "ScoreCard", 88, 60, Graphics.HCENTER | Graphics.TOP);
		smallFont.setPalette(1);

		// The three branches together cover every case. A pass below the last occasion offers the
		// next challenge, a percentage of 59 or less fails, and a pass at occasion 4 offers to
		// continue.
		if (percentDone > 59 && occasion < 4) {
			smallFont.drawText(g, "score: ", 88, 90, Graphics.TOP | Graphics.RIGHT);
			bigFont.drawText(g, " " + score, 88, 93, Graphics.VCENTER | Graphics.LEFT);
			smallFont.drawText(g, "You get", 25, 106, Graphics.TOP | Graphics.LEFT);
			smallFont.drawText(g, "for your style quotient.", 88, 119, Graphics.HCENTER | Graphics.TOP);

			for (int i = 0; i < 5; i++) {
				if (i < starCount)
					g.drawImage(starFull, 70 + i * 15, 103, Graphics.TOP | Graphics.LEFT);
				else
					g.drawImage(starEmpty, 70 + i * 15, 103, Graphics.TOP | Graphics.LEFT);
			}
			smallFont.drawText(g, "Take the next challenge?", 88, 150, Graphics.HCENTER | Graphics.TOP);
			smallFont.drawText(g, "Yes", 5, 203, Graphics.BOTTOM | Graphics.LEFT);
		} else if (percentDone <= 59) {
			smallFont.drawText(g, "Oops looks like you need to", 88, 80, Graphics.HCENTER | Graphics.TOP);
			smallFont.drawText(g, "ramp up your fashion taste", 88, 93, Graphics.HCENTER | Graphics.TOP);
			smallFont.drawText(g, "before you can take up the", 88, 106, Graphics.HCENTER | Graphics.TOP);
			smallFont.drawText(g, "challenge!", 88, 119, Graphics.HCENTER | Graphics.TOP);

			smallFont.drawText(g, "Your Score is:", 113, 136, Graphics.TOP | Graphics.RIGHT);
			bigFont.drawText(g, "" + score, 123, 132, Graphics.TOP | Graphics.LEFT);
		} else if (occasion >= 4) {
			smallFont.drawText(g, "score: ", 88, 90, Graphics.TOP | Graphics.RIGHT);
			bigFont.drawText(g, " " + score, 88, 93, Graphics.VCENTER | Graphics.LEFT);
			smallFont.drawText(g, "You get", 25, 106, Graphics.TOP | Graphics.LEFT);
			smallFont.drawText(g, "for your style quotient.", 88, 119, Graphics.HCENTER | Graphics.TOP);

			for (int i = 0; i < 5; i++) {
				if (i < starCount)
					g.drawImage(starFull, 70 + i * 15, 103, Graphics.TOP | Graphics.LEFT);
				else
					g.drawImage(starEmpty, 70 + i * 15, 103, Graphics.TOP | Graphics.LEFT);
			}

			smallFont.drawText(g, "Do you want to continue?", 88, 150, Graphics.HCENTER | Graphics.TOP);
			smallFont.drawText(g, "Yes", 5, 203, Graphics.BOTTOM | Graphics.LEFT);
		}

		smallFont.drawText(g, "Quit", 171, 203, Graphics.RIGHT | Graphics.BOTTOM);
	}

	/**
	 * Draws the dressed doll and fills the meter from the bottom edge at y 194. It shows
	 * min(timer, percentDone), and timer advances one step per frame.
	 */
	private void renderProgress(Graphics g) {
		g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(girlImage, 14, 53, Graphics.TOP | Graphics.LEFT);
		drawEquipped(g);

		if (timer < percentDone) {
			g.drawImage(meterEmpty, 88, 194, Graphics.HCENTER | Graphics.BOTTOM);
			// The clip exposes the bottom value% of the full meter image. For a 100-pixel meter at
			// timer 30, the clip starts at y 164 and is 30 high, and the label sits at that top
			// edge.
			g.setClip(0, 194 - (meterEmpty.getHeight() * timer) / 100, 176, (meterEmpty.getHeight() * timer) / 100);
			g.drawImage(meterFull, 88, 194, Graphics.HCENTER | Graphics.BOTTOM);
			g.setClip(0, 0, screenWidth, screenHeight);
			bigFont.drawText(g, "--" + timer + "%", 98, 194 - (meterEmpty.getHeight() * timer) / 100,
					Graphics.VCENTER | Graphics.LEFT);
		} else {
			g.drawImage(meterEmpty, 88, 194, Graphics.HCENTER | Graphics.BOTTOM);
			g.setClip(0, 194 - (meterEmpty.getHeight() * percentDone) / 100, 176,
					(meterEmpty.getHeight() * percentDone) / 100);
			g.drawImage(meterFull, 88, 194, Graphics.HCENTER | Graphics.BOTTOM);
			g.setClip(0, 0, screenWidth, screenHeight);
			bigFont.drawText(g, "--" + percentDone + "%", 98, 194 - (meterEmpty.getHeight() * percentDone) / 100,
					Graphics.VCENTER | Graphics.LEFT);
		}

		// After the meter reaches percentDone, it holds for the frames until timer exceeds
		// percentDone + 40. Then it swaps to score-card assets and moves to state 2.
		if (timer < percentDone + 40) {
			timer++;
		} else {
			timer = 0;
			background = null;
			smallFont = null;
			try {
				background = Image.createImage("/graphics/menu.png");
				buttonBg = Image.createImage("/graphics/btn0.png");
				smallFont = BitmapFont.load("/text/text_N60.fnt", plainColors);
			} catch (IOException e) {
				e.printStackTrace();
			}
			state = 2;

			if (percentDone > 59) {
				// Each 7 points above 60 earns a star. For example, 81 gives 21 / 7 = 3 stars and
				// 100 gives 5, while 60 and anything below give 0.
				starCount = (percentDone - 60) / 7;
			} else
				starCount = 0;
		}
	}

	public final boolean isLoaded() {
		return loaded;
	}

	/**
	 * Also used by the tutorial. Draws the two panels, the doll with worn items, the category
	 * strip and the stars, then eases the slide offset.
	 */
	private void drawDressing(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		// The top panel shows the idle preview when it is not browsing. In mode 0 the tops
		// thumbnail is added, and mask tiles are laid over it.
		if (mode == 2 || mode == 0) {
			if (overlayImage != null)
				g.drawImage(overlayImage, 144, 55, Graphics.VCENTER | Graphics.HCENTER);
			if (mode == 0)
				g.drawImage(topsImage, 144, 55, Graphics.VCENTER | Graphics.HCENTER);
			drawTiled(g, 112, 15, 64, 79);
		} else {
			// The carousel shows the previous, current and next item at x 84, 144 and 204, each
			// shifted by timer * 15. Both ends wrap, and the null check skips drawing until
			// loadCategory has filled the images.
			g.setClip(112, 15, 64, 79);

			if (itemImages[category][item] != null) {
				// draw items
				g.drawImage(itemImages[category][item - 1 < 0 ? itemImages[category].length - 1 : item - 1],
						84 + (timer) * 15, 55, Graphics.VCENTER | Graphics.HCENTER);
				g.drawImage(itemImages[category][item], 144 + (timer) * 15, 55, Graphics.VCENTER | Graphics.HCENTER);
				g.drawImage(itemImages[category][(item + 1) % itemImages[category].length], 204 + (timer) * 15, 55,
						Graphics.VCENTER | Graphics.HCENTER);
			}
			g.setClip(0, 0, 176, 208);
			g.drawImage(arrowLeft, 112, 85, Graphics.VCENTER | Graphics.LEFT);
			g.drawImage(arrowRight, 176, 85, Graphics.VCENTER | Graphics.RIGHT);
		}
		if (mode == 1 || mode == 0) {
			if (overlayImage != null)
				g.drawImage(overlayImage, 144, 138, Graphics.VCENTER | Graphics.HCENTER);
			if (mode == 0)
				g.drawImage(pantsImage, 144, 138, Graphics.VCENTER | Graphics.HCENTER);
			drawTiled(g, 112, 100, 64, 77);
		} else {
			g.setClip(112, 100, 64, 77);

			if (itemImages[category][item] != null) {
				// draw items
				g.drawImage(itemImages[category][item - 1 < 0 ? itemImages[category].length - 1 : item - 1],
						84 + timer * 15, 138, Graphics.VCENTER | Graphics.HCENTER);
				g.drawImage(itemImages[category][item], 144 + timer * 15, 138, Graphics.VCENTER | Graphics.HCENTER);
				g.drawImage(itemImages[category][(item + 1) % itemImages[category].length], 204 + timer * 15, 138,
						Graphics.VCENTER | Graphics.HCENTER);
			}
			g.setClip(0, 0, 176, 208);
			g.drawImage(arrowLeft, 112, 168, Graphics.VCENTER | Graphics.LEFT);
			g.drawImage(arrowRight, 176, 168, Graphics.VCENTER | Graphics.RIGHT);
		}

		g.drawImage(girlImage, 14, 53, Graphics.TOP | Graphics.LEFT);
		drawEquipped(g);

		// Shows the neighbouring categories with wraparound. Category 0 shows buttons 8, 0 and 1,
		// and category 8 shows 7, 8 and 0.
		g.drawImage(categoryButtons[category - 1 < 0 ? 8 : category - 1], 13, 5, Graphics.TOP | Graphics.LEFT);
		g.drawImage(categoryButtons[category], 38, 5, Graphics.TOP | Graphics.LEFT);
		g.drawImage(categoryButtons[(category + 1) % 9], 63, 5, Graphics.TOP | Graphics.LEFT);

		if (mode == 0) {
			g.drawImage(selectFrame, 35, 2, Graphics.TOP | Graphics.LEFT);
			smallFont.setPalette(0);
			smallFont.drawText(g, categoryNames[category][0], 47, 26, Graphics.HCENTER | Graphics.TOP, 0);
		}
		for (int i = 0; i < 5; i++) {
			if (i < starCount)
				g.drawImage(starFull, 98 + i * 15, 5, Graphics.TOP | Graphics.LEFT);
			else
				g.drawImage(starEmpty, 98 + i * 15, 5, Graphics.TOP | Graphics.LEFT);
		}

		// Moves the slide offset one step toward 0 per frame, only while dressing, so the
		// tutorial's countdown is left to renderTutorial.
		if (timer != 0 && state == 0) {
			if (timer > 0) {
				timer--;
			} else {
				timer++;
			}
		}
	}

	/**
	 * Returns 1 after telling GameCanvas.screens[1] which state to enter, and 2 when the key
	 * leaves this screen in place.
	 */
	public final int handleKey(int event) {
		switch (state) {
		case 0: // normal dressing
			// Finishing frees the open category's images and resets the view to full size. It
			// computes percentDone from what is worn and starts the meter with timer at 0.
			if (event == 22 || event == -22 || event == Canvas.KEY_POUND) {
				clearCategory(category);
				timer = 0;
				item = 0;
				mode = 0;
				screenWidth = 176;
				screenHeight = 208;
				percentDone = calculateScore();
				state = 1;
				background = null;
				try {
					background = Image.createImage("/graphics/scorebg.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// Leaves for screens[1] in state 1 without scoring.
				if (event == 21 || event == -21 || event == Canvas.KEY_STAR) {
					GameCanvas.screens[1].setState(1);
					return 1;
				}

				if (mode == 0) { // choose category

					// FIRE loads the chosen category's images and selects which panel the carousel
					// uses. LEFT and RIGHT cycle the category index modulo 9.
					if (event == Canvas.FIRE) {
						screenWidth = 176;
						screenHeight = 208;
						loadCategory(category);
						// these categories browse in the bottom panel, the others in the top one
						switch (category) {
						case 0:
						case 1:
						case 6:
						case 7:
							mode = 2;
							break;
						case 2:
						case 3:
						case 4:
						case 5:
						case 8:
							mode = 1;
							break;
						}
					} else if (event == Canvas.LEFT) {
						category--;
						if (category < 0)
							category = 8;
					} else if (event == Canvas.RIGHT) {
						category++;
						category %= 9;
					}
				} else if (mode == 2 || mode == 1) {

					// FIRE first removes items that cannot be worn together. The dress excludes
					// pants and tops, pants or tops exclude the dress, and hairstyles and hats
					// exclude each other. It then replaces any item already worn in this category.
					if (event == Canvas.FIRE) {
						// remove items that cannot be worn together with the new one
						switch (category) {
						case 2:
							if (equipped[6] != null) {
								equipped[6].release();
								equipped[6] = null;
							}
							if (equipped[8] != null) {
								equipped[8].release();
								equipped[8] = null;
							}
							break;

						case 4:
							if (equipped[5] != null) {
								equipped[5].release();
								equipped[5] = null;
							}
							break;

						case 5:
							if (equipped[4] != null) {
								equipped[4].release();
								equipped[4] = null;
							}
							break;

						case 6:
						case 8:
							if (equipped[2] != null) {
								equipped[2].release();
								equipped[2] = null;
							}
							break;
						}

						if (equipped[category] != null) {
							equipped[category].release();
							equipped[category] = null;
						}

						// itemIndex maps the carousel position to the itemData row. The score
						// column occasion + 2 makes the item's value depend on the current
						// occasion.
						equipped[category] = new DressItem(itemImages[category][item],
								itemData[category][itemIndex[category][item]][0],
								itemData[category][itemIndex[category][item]][1],
								itemData[category][itemIndex[category][item]][occasion + 2]);
					} else if (event == Canvas.LEFT) {
						// Setting timer to -4 draws the strip 60 pixels left of its rest position,
						// and drawDressing slides it back 15 pixels per frame. RIGHT does the
						// mirror with +4.
						timer = -4;
						item--;
						if (item < 0)
							item = itemImages[category].length - 1;
					} else if (event == Canvas.RIGHT) {
						timer = 4;
						item++;
						item %= itemImages[category].length;
					} else if (event == Canvas.KEY_NUM0) {
						// release the loaded item images
						screenWidth = 176 >> 1;
						// Closing a category returns to category choice with the half-width
						// screen. Items already worn stay in equipped.
						screenHeight = 208;

						item = 0;

						clearCategory(category);

						mode = 0;
					}
				}

			}
			break;
		case 2: // can go on to next level
			// Both keys advance occasion only after a pass below occasion 4. The persisted unlock
			// level is written to record 2 of "_Dress_up" only when the new occasion exceeds it.
			if (event == 22 || event == -22 || event == Canvas.KEY_POUND) {
				if (percentDone > 59 && occasion < 4) {
					occasion++;
					if (DressUpDolls_M2.unlockedOccasions < occasion) {
						try {
							IntRecordStore.writeRecordInt("_Dress_up", 2, occasion);
						} catch (RecordStoreNotOpenException e) {
							e.printStackTrace();
						} catch (InvalidRecordIDException e) {
							e.printStackTrace();
						} catch (RecordStoreFullException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (RecordStoreException e) {
							e.printStackTrace();
						}
						// Updated even if the write threw, since every exception is only printed.
						DressUpDolls_M2.unlockedOccasions = occasion;
					}
				}

				// This key always leaves for screens[1] state 21, pass or fail.
				GameCanvas.screens[1].setState(21);
				return 1;

			} else if (event == 21 || event == -21 || event == Canvas.KEY_STAR) {
				// This key leaves for screens[1] state 3 only after a pass. After a fail it does
				// nothing and returns 2.
				if (percentDone > 59 && occasion < 4) {
					occasion++;
					if (DressUpDolls_M2.unlockedOccasions < occasion) {
						try {
							IntRecordStore.writeRecordInt("_Dress_up", 2, occasion);
						} catch (RecordStoreNotOpenException e) {
							e.printStackTrace();
						} catch (InvalidRecordIDException e) {
							e.printStackTrace();
						} catch (RecordStoreFullException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (RecordStoreException e) {
							e.printStackTrace();
						}
						DressUpDolls_M2.unlockedOccasions = occasion;
					}
					GameCanvas.screens[1].setState(3);
					return 1;
				} else if (percentDone > 59) {
					GameCanvas.screens[1].setState(3);
					return 1;
				}
			}
			break;
		}
		return 2;
	}

	/**
	 * Gives the worn items' summed score as a percentage of the most the outfit could reach,
	 * capped at 100. It also stores the raw sum in score.
	 */
	private static int calculateScore() {
		score = 0;
		int totalScore = 0;

		for (int i = 0; i < equipped.length; i++) {
			if (equipped[i] != null) {
				score += equipped[i].getScore();
			}
			// Each category contributes 10 + rows - 1; for bags that is 10 + 12 - 1 = 21, the top
			// value in the bags rows' column 3. Across all nine categories the total is 241.
			totalScore += 10 + itemData[i].length - 1;
		}
		// Subtracting the categories that can't be worn with the chosen ones keeps the maximum
		// reachable. A dress removes pants and tops (74), pants or tops remove the dress (33),
		// hats remove hairstyles (29), and hairstyles remove hats (17).
		if (equipped[2] != null) {
			totalScore -= 20 + itemData[6].length - 1 + itemData[8].length - 1;
		}
		if (equipped[6] != null || equipped[8] != null) {
			totalScore -= 10 + itemData[2].length - 1;
		}

		if (equipped[5] != null) {
			totalScore -= 10 + itemData[4].length - 1;
		}
		if (equipped[4] != null) {
			totalScore -= 10 + itemData[5].length - 1;
		}
		// Integer division rounds down. Wearing only a dress with score 100 gives 10000 / 167 =
		// 59, which still counts as a fail. Nothing worn gives 0.
		return Math.min(score * 100 / totalScore, 100);
	}

	/**
	 * Drops the category's item images and the preview overlay so memory only holds the open
	 * category.
	 */
	private void clearCategory(int category) {
		for (int i = 0; i < itemImages[category].length; i++) {
			itemImages[category][i] = null;
		}
		overlayImage = null;
	}

	/**
	 * Each image file is named by its itemData row number from itemIndex. The overlay uses the
	 * first index of the category named in categoryPreview. A failed load is printed, and the
	 * remaining slots keep their previous value.
	 */
	private void loadCategory(int category) {
		try {
			for (int i = 0; i < itemImages[category].length; i++) {
				itemImages[category][i] = Image
						.createImage("/graphics/" + categoryNames[category][0].toLowerCase() + "/" + itemIndex[category][i] + ".png");
			}
			overlayImage = Image
					.createImage("/graphics/" + categoryNames[category][1] + "/" + itemIndex[categoryPreview[category]][0] + ".png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ignores its argument; this screen only changes through the static state field.
	 */
	public final void setState(int state) {
	}

	/**
	 * Returns the same number handleKey returns when a key keeps this screen.
	 */
	public final int nextScreen() {
		return 2;
	}

	/**
	 * Draws worn items onto the doll origin at 14,53 in a fixed order, from shoes first up to bag
	 * last. Items drawn later cover earlier ones.
	 */
	private static void drawEquipped(Graphics g) {
		if (equipped[7] != null)
			g.drawImage(equipped[7].getImage(), 14 + equipped[7].getOffsetX(), 53 + equipped[7].getOffsetY(),
					Graphics.TOP | Graphics.LEFT);

		if (equipped[3] != null)
			g.drawImage(equipped[3].getImage(), 14 + equipped[3].getOffsetX(), 53 + equipped[3].getOffsetY(),
					Graphics.TOP | Graphics.LEFT);

		if (equipped[4] != null)
			g.drawImage(equipped[4].getImage(), 14 + equipped[4].getOffsetX(), 53 + equipped[4].getOffsetY(),
					Graphics.TOP | Graphics.LEFT);

		if (equipped[5] != null)
			g.drawImage(equipped[5].getImage(), 14 + equipped[5].getOffsetX(), 53 + equipped[5].getOffsetY(),
					Graphics.TOP | Graphics.LEFT);

		if (equipped[2] != null)
			g.drawImage(equipped[2].getImage(), 14 + equipped[2].getOffsetX(), 53 + equipped[2].getOffsetY(),
					Graphics.TOP | Graphics.LEFT);

		if (equipped[8] != null)
			g.drawImage(equipped[8].getImage(), 14 + equipped[8].getOffsetX(), 53 + equipped[8].getOffsetY(),
					Graphics.TOP | Graphics.LEFT);

		if (equipped[6] != null)
			g.drawImage(equipped[6].getImage(), 14 + equipped[6].getOffsetX(), 53 + equipped[6].getOffsetY(),
					Graphics.TOP | Graphics.LEFT);

		if (equipped[1] != null)
			g.drawImage(equipped[1].getImage(), 14 + equipped[1].getOffsetX(), 53 + equipped[1].getOffsetY(),
					Graphics.TOP | Graphics.LEFT);

		if (equipped[0] != null)
			g.drawImage(equipped[0].getImage(), 14 + equipped[0].getOffsetX(), 53 + equipped[0].getOffsetY(),
					Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Covers the rectangle with copies of the mask image. Rounding up the count and clipping trims
	 * the overshoot. With a 16-pixel mask, a 64-wide area takes 5 columns, or 80 pixels, clipped
	 * to 64.
	 */
	private void drawTiled(Graphics g, int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
		for (int i = 0; i < h / maskImage.getHeight() + 1; i++) {
			for (int j = 0; j < w / maskImage.getWidth() + 1; j++) {
				g.drawImage(maskImage, x + j * maskImage.getWidth(), y + i * maskImage.getHeight(),
						Graphics.TOP | Graphics.LEFT);
			}
		}
		// Restores the full-screen clip so later drawing on the same Graphics is not limited to
		// the panel.
		g.setClip(0, 0, screenWidth, screenHeight);
	}

}
