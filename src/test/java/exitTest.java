import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.BeforeClass;
import org.junit.Test;

// Its own JVM (see pom.xml): after the exit the emulator has no otrava left.
public class exitTest {
	@BeforeClass
	public static void start() throws Exception {
		tmnuTest.start();
	}

	@Test
	public void rightSoftKeyHighlightsThenExits() throws Exception {
		tmnuTest.display().keyPressed(-7);
		Thread.sleep(200);
		assertEquals(0xe799ff, tmnuTest.pixel(150, 210));
		tmnuTest.display().keyReleased(-7);
		Thread.sleep(500);
		assertNotSame(tmnuTest.screen, tmnuTest.current());
	}
}
