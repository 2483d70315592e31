import javax.microedition.lcdui.Image;

// An item the doll wears: its picture, where it sits on the doll and what it scores

public final class DressItem
{
	private Image image;
	private int offsetX;
	private int offsetY;
	private int score;

	public DressItem(Image image, int offsetX, int offsetY, int score)
	{
		this.image = image;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.score = score;
	}

	public final Image getImage()
	{
		return image;
	}

	public final int getOffsetX()
	{
		return offsetX;
	}

	public final int getOffsetY()
	{
		return offsetY;
	}

	public final int getScore()
	{
		return score;
	}

	public final void release()
	{
		image = null;
	}
}
