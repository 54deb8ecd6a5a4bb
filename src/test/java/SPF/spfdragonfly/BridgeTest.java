package SPF.spfdragonfly;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.GameImage;
import unnamed.Graphics;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	@Test
	public void setClipLimitsADrawToTheClip() {
		GameImage screen = GameImage.createBlankImage(40, 40, Bitmap.Config.ARGB_8888);
		GameImage red = GameImage.createBlankImage(40, 40, Bitmap.Config.ARGB_8888);
		red.bitmap.eraseColor(0xFFFF0000);
		Graphics g = screen.getGraphics();
		g.setClip(10, 10, 5, 5);
		g.drawImage(red, 0, 0, 20);
		assertEquals(0xFFFF0000, screen.bitmap.getPixel(12, 12));
		assertEquals(0xFFFFFFFF, screen.bitmap.getPixel(20, 20));
		g.setClip(0, 0, 40, 40);
		g.drawImage(red, 0, 0, 20);
		assertEquals(0xFFFF0000, screen.bitmap.getPixel(20, 20));
	}
}
