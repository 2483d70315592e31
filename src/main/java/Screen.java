import javax.microedition.lcdui.Image;

// One of the game's screens: the intro, the menus and the dress-up screen.
// GameCanvas loads the current screen before it is drawn, passes it the keys,
// and unloads it when another screen takes its place.

public interface Screen
{
	/**
	 * Must run before render, as the game canvas does for the current screen.
	 */
	void load();

	void unload();

	boolean isLoaded();

	// Draws the screen into a new 176x208 image
	Image render();

	// Handles a game action or a key code; returns the screen to show next
	int handleKey(int key);

	// Returns the screen to show next once a key is released
	int nextScreen();

	// Sets the page to show, such as the menu to open when another screen hands over
	void setState(int state);
}
