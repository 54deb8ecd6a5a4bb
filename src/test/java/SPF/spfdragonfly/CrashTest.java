/*
 * Checks the crash path over three starts of the game host: a fault in the first shows a FATAL
 * ERROR box, the second shows the saved log and holds loading until '*', and the third starts with
 * no log.
 */
package SPF.spfdragonfly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.GameView;
import unnamed.MainGame;

@RunWith(RobolectricTestRunner.class)
public class CrashTest {
	@Test
	public void aFaultShowsTheCrashBoxAndTheSavedLogUntilStarClearsIt() {
		Host first = new Host();
		first.toMainMenu(false);
		// Nulling the shared text renderer makes the next draw throw a NullPointerException.
		GameView.textRenderer = null;
		assertTrue("the crash box", first.waitFor(() -> first.textBox != null, 5000));
		assertEquals("FATAL ERROR", first.textBox.getTitle().toString());
		String text = ((TextView) first.textBox.findViewById(1)).getText().toString();
		assertTrue(text, text.contains("NullPointerException"));
		first.finish();

		Host second = new Host();
		assertTrue(second.waitFor(() -> second.frames > 3, 10000));
		// A pixel low on the screen must be the log's blue background.
		int log = second.screen.getPixel(160, 400);
		assertTrue("the saved log on its blue", Color.red(log) == 0 && Color.blue(log) > 0x80);
		assertEquals("the game waits behind the log", 0, MainGame.loadStep);
		second.key(KeyEvent.KEYCODE_STAR);
		assertTrue("'*' closes the log", second.waitFor(() -> MainGame.loadStep > 0, 5000));
		second.finish();

		Host third = new Host();
		assertTrue("no log at the next start", third.waitFor(() -> MainGame.loadStep > 0, 10000));
		third.finish();
	}
}
