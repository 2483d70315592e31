import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// A font of glyphs drawn in advance, held as one strip of colour indices.
// File layout: height, first character, character count and colour count
// (one byte each), the font's own colours (an int each), the width of each
// glyph (a byte each), then the strip row by row, one colour index a pixel
// (0 is transparent, n is colour n).
// Each palette replaces the colours in order: text colour first, then edges.

public final class BitmapFont
{
	private int height;
	private int firstChar;
	private int[] widths;
	private int[] offsets;
	private Image[] strips;
	private int palette;

	public static BitmapFont load(String path, int[][] palettes) throws IOException
	{
		InputStream stream = BitmapFont.class.getResourceAsStream(path);
		if (stream == null)
		{
			throw new IOException(path);
		}
		DataInputStream in = new DataInputStream(stream);
		BitmapFont font = new BitmapFont();
		font.height = in.readUnsignedByte();
		font.firstChar = in.readUnsignedByte();
		int count = in.readUnsignedByte();
		// One slot more than the colour count, as index 0 is transparent and stays 0.
		int[] colors = new int[in.readUnsignedByte() + 1];
		for (int i = 1; i < colors.length; i++)
		{
			colors[i] = in.readInt();
		}
		font.widths = new int[count];
		font.offsets = new int[count];
		int stripWidth = 0;
		for (int i = 0; i < count; i++)
		{
			font.widths[i] = in.readUnsignedByte();
			// Glyphs sit side by side in the strip: widths 3, 5, 4 give offsets 0, 3, 8.
			font.offsets[i] = stripWidth;
			stripWidth += font.widths[i];
		}
		// One byte a pixel for the whole strip; a strip 12 wide and 8 high takes 96 bytes.
		byte[] pixels = new byte[stripWidth * font.height];
		in.readFully(pixels);
		in.close();

		int paletteCount = palettes == null ? 1 : palettes.length;
		font.strips = new Image[paletteCount];
		int[] argb = new int[pixels.length];
		for (int p = 0; p < paletteCount; p++)
		{
			int[] palette = new int[colors.length];
			for (int c = 1; c < colors.length; c++)
			{
				// Palette colours are made opaque; indices past the palette's length keep the
				// font's own colour.
				palette[c] = 0xFF000000 | (palettes != null && c <= palettes[p].length ? palettes[p][c - 1] : colors[c]);
			}
			for (int i = 0; i < pixels.length; i++)
			{
				// Each index in the file must be below colors.length.
				argb[i] = palette[pixels[i]];
			}
			font.strips[p] = Image.createRGBImage(argb, stripWidth, font.height, true);
		}
		return font;
	}

	public final void setPalette(int palette)
	{
		// Not checked here: it must be below the number of palettes given to load.
		this.palette = palette;
	}

	public final void drawText(Graphics g, String text, int x, int y, int anchor)
	{
		drawText(g, text, x, y, anchor, 0);
	}

	// spacing: extra pixels between characters, negative to overlap their edges
	public final void drawText(Graphics g, String text, int x, int y, int anchor, int spacing)
	{
		int width = 0;
		for (int i = 0; i < text.length(); i++)
		{
			// Spacing counts only between characters: widths 5 and 6 with spacing 1 make 12.
			width += widths[glyph(text.charAt(i))] + (i > 0 ? spacing : 0);
		}
		if ((anchor & Graphics.RIGHT) != 0)
		{
			x -= width;
		} else if ((anchor & Graphics.HCENTER) != 0)
		{
			x -= width / 2;
		}
		if ((anchor & Graphics.BOTTOM) != 0)
		{
			y -= height;
		} else if ((anchor & Graphics.VCENTER) != 0)
		{
			y -= height / 2;
		}
		for (int i = 0; i < text.length(); i++)
		{
			int index = glyph(text.charAt(i));
			// The anchor is already applied to x and y, so each glyph is drawn from its top-left
			// corner.
			g.drawRegion(strips[palette], offsets[index], 0, widths[index], height, Sprite.TRANS_NONE, x, y,
					Graphics.TOP | Graphics.LEFT);
			x += widths[index] + spacing;
		}
	}

	// Characters the font lacks are drawn as its first one, the space
	private int glyph(char c)
	{
		int index = c - firstChar;
		return index >= 0 && index < widths.length ? index : 0;
	}
}
