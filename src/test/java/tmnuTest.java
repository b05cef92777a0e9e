/*
 * Launches otrava once in a headless emulator, drives it with key events, and reads the screen by
 * painting the canvas into an off-screen image. The tests share one running app, so each begins
 * with type, which clears leftover digits. Checks find coloured or dark pixels inside fixed boxes
 * rather than matching exact text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Runs otrava in the emulator and reads the screen by its pixels.
public class tmnuTest {
	static final int WHITE = 0xffffff, RED = 0xff0000, YELLOW = 0xffdb00, GREEN = 0x00b200;
	static GameCanvas screen;
	/**
	 * Captured one second after tmnu appears; the tests run only after a further 2.5 seconds.
	 */
	static int[] splash;

	@BeforeClass
	public static void start() throws Exception {
		Headless.main(new String[] {"--appclassloader", "system", "otrava"});
		// Polls every 50 ms until the MIDlet has made a tmnu current.
		while (!(current() instanceof tmnu))
			Thread.sleep(50);
		screen = (GameCanvas) current();
		Thread.sleep(1000);
		splash = pixels();
		Thread.sleep(2500);
	}
	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}
	static Displayable current() {
		return display() == null ? null : display().getCurrent();
	}
	static void press(int key) throws InterruptedException {
		display().keyPressed(key);
		Thread.sleep(100);
		display().keyReleased(key);
		// Each sleep gives the app time to handle the event before the next one arrives.
		Thread.sleep(100);
	}
	// Clears whatever code is typed, then types the given digits.
	static void type(String code) throws InterruptedException {
		// Three presses of the clear key (-8), because a code holds at most three digits.
		for (int i = 0; i < 3; i++)
			press(-8);
		for (int i = 0; i < code.length(); i++)
			press(code.charAt(i));
		Thread.sleep(200);
	}
	// The loop draws straight into the screen's buffer: two equal reads a frame apart are a whole frame.
	static int[] pixels() throws InterruptedException {
		int[] px = new int[176 * 220], last;
		// The first pass compares against all zeros, so at least two paints are always made.
		do {
			last = px.clone();
			Thread.sleep(20);
			Image image = Image.createImage(176, 220);
			screen.paint(image.getGraphics());
			image.getRGB(px, 0, 176, 0, 0, 176, 220);
		} while (!Arrays.equals(px, last));
		return px;
	}
	static int pixel(int x, int y) throws InterruptedException {
		// Masks off alpha; (150, 210) reads index 210 * 176 + 150 = 37110.
		return pixels()[y * 176 + x] & 0xffffff;
	}
	// {left, top, right, bottom} of the pixels in the box whose colour is `colour`, or of all dark ones
	// when colour is -1; null when there are none.
	static int[] extent(int x0, int y0, int x1, int y1, int colour) throws InterruptedException {
		int[] px = pixels(), e = null;
		for (int y = y0; y <= y1; y++)
			for (int x = x0; x <= x1; x++) {
				int c = px[y * 176 + x] & 0xffffff;
				// Dark means red + green + blue is below 300: 0x404040 sums to 192 and counts,
				// while white sums to 765 and does not.
				if (colour == -1 ? (c >> 16) + (c >> 8 & 0xff) + (c & 0xff) < 300 : c == colour) {
					if (e == null) e = new int[] {x, y, x, y};
					e[0] = Math.min(e[0], x); e[1] = Math.min(e[1], y);
					e[2] = Math.max(e[2], x); e[3] = Math.max(e[3], y);
				}
			}
		return e;
	}
	static boolean digitIn(int box) throws InterruptedException {
		// Box n spans x from 70+30n to 83+30n, so box 2 covers x 130 to 143.
		return extent(70 + box * 30, 37, 83 + box * 30, 55, WHITE) != null;
	}
	static void assertCard(int colour) throws InterruptedException {
		// The card colour is sampled left of the status text, whose box starts at x 28.
		assertEquals(colour, pixel(10, 80));
		assertTrue("status text", extent(28, 74, 175, 88, -1) != null);
		assertTrue("name", extent(0, 109, 175, 152, -1) != null);
		assertTrue("purpose", extent(0, 157, 175, 200, -1) != null);
	}

	@Test
	public void startShowsSplashThenEntryScreen() throws Exception {
		type("");
		assertEquals(0x2e7d32, splash[110 * 176 + 88] & 0xffffff);
		assertEquals(0x2e7d32, pixel(88, 10));
		assertEquals(0xdddddd, pixel(25, 32));
		for (int box = 0; box < 3; box++) {
			assertEquals(0x404040, pixel(66 + box * 30, 32));
			assertTrue(!digitIn(box));
		}
		assertEquals(0, pixel(88, 70));
	}
	@Test
	public void bannedCodeShowsRedCardWithVerdict() throws Exception {
		type("121");
		assertCard(RED);
		assertTrue("verdict", extent(24, 90, 175, 105, -1) != null);
	}
	// E-386's name is one word, too wide for the screen and with no space to break at.
	@Test
	public void notBannedCodeShowsYellowCard() throws Exception {
		type("386");
		assertCard(YELLOW);
	}
	@Test
	public void permittedCodeShowsGreenCardSafeVerdictAndLongName() throws Exception {
		type("471");
		assertCard(GREEN);
		int[] verdict = extent(24, 90, 175, 105, -1), name = extent(0, 109, 175, 152, -1);
		// A verdict more than 40 pixels wide shows that the '#' came out as a word.
		assertTrue("'#' is shown as a word", verdict[2] - verdict[0] > 40);
		// Dark pixels spanning more than 11 rows mean the name wrapped onto a second line.
		assertTrue("name on two lines", name[3] - name[1] > 11);
	}
	@Test
	public void unknownCodeShowsNotFound() throws Exception {
		type("999");
		assertEquals(WHITE, pixel(10, 80));
		assertEquals(WHITE, pixel(5, 120));
		int[] message = extent(0, 90, 175, 105, -1);
		assertTrue(message[0] > 5 && message[2] < 170);
	}
	@Test
	public void clearDropsLastDigitAndFourthDigitStartsNewCode() throws Exception {
		type("12");
		press(-8);
		assertTrue(digitIn(0) && !digitIn(1));
		press('2');
		// With the remaining 1, these make the full code 128.
		press('8');
		Thread.sleep(200);
		assertCard(YELLOW);
		// A fourth digit starts a new code "5", which shows no card.
		press('5');
		assertEquals(WHITE, pixel(10, 80));
		assertTrue(digitIn(0) && !digitIn(1) && !digitIn(2));
	}
	@Test
	public void pauseStopsKeysUntilResume() throws Exception {
		type("");
		MIDletBridge.getMIDletAccess().pauseApp();
		press('5');
		assertTrue(!digitIn(0));
		// startApp now takes otrava's unpause branch, since its screen already exists.
		MIDletBridge.getMIDletAccess().startApp();
		press('5');
		assertTrue(digitIn(0));
	}
}
