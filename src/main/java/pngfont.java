/*
 * Draws strings from a bitmap font strip by cutting out each character's glyph at its index in the
 * character list. Both strips load once, when the class loads. The size setters swap which strip
 * is shared by all later measuring and drawing, and recompute the cell width.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Monospaced bitmap font: each strip holds one glyph per character of chars, all cells of one width.
public class pngfont {
	public static final int LEFT = Graphics.TOP | Graphics.LEFT;
	private static final String chars = " 0123456789.,:;!?-()\"'/%+#ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyzАБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯабвгдежзийклмнопрстуфхцчшщъыьэюяЁё";
	private static Image normal, big, font;
	private static int width;

	static {
		try {
			normal = Image.createImage("/font_normal.png");
			big = Image.createImage("/font_big.png");
		} catch (IOException e) {}
		setNormalSize();
	}
	public static void setNormalSize() {
		font = normal;
		// Cell width is the strip width divided by the glyph count; a 1500-pixel strip for 150
		// characters would give 10-pixel cells.
		width = font.getWidth() / chars.length();
	}
	public static void setBigSize() {
		font = big;
		width = font.getWidth() / chars.length();
	}
	public static int wordWidth(String s) {
		return s.length() * width;
	}
	public static int wordWidthBold(String s) {
		// Each bold cell is one pixel wider, matching the extra step draw takes per character.
		return s.length() * (width + 1);
	}
	public static void draw(Graphics g, String s, int x, int y, int anchor) {
		draw(g, s, x, y, anchor, 0);
	}
	// Bold draws each glyph a second time one pixel to the right.
	public static void drawbold(Graphics g, String s, int x, int y, int anchor) {
		draw(g, s, x, y, anchor, 1);
	}
	private static void draw(Graphics g, String s, int x, int y, int anchor, int bold) {
		for (int i = 0; i < s.length(); i++) {
			// A character outside the list gives -1, so nothing is drawn, yet x still advances one
			// cell.
			int n = chars.indexOf(s.charAt(i));
			for (int b = 0; n >= 0 && b <= bold; b++)
				g.drawRegion(font, n * width, 0, width, font.getHeight(), 0, x + b, y, anchor);
			x += width + bold;
		}
	}
}
