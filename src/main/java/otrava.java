/*
 * Shows a new tmnu canvas on the first start, then resumes that same canvas on later starts and
 * pauses it whenever the MIDlet pauses.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class otrava extends MIDlet {
	private tmnu screen;

	protected void startApp() {
		if (screen == null) {
			screen = new tmnu(this);
			Display.getDisplay(this).setCurrent(screen);
		} else
			screen.unpause();
	}
	protected void pauseApp() {
		screen.pause();
	}
	protected void destroyApp(boolean unconditional) {
	}
}
