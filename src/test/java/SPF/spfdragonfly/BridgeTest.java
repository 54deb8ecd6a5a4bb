package SPF.spfdragonfly;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.AudioPlayer;
import unnamed.GameImage;
import unnamed.Graphics;
import unnamed.ResourceOpener;
import unnamed.Resources;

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

	@Test
	public void aSoundPlaysAgainEachTimeItIsStarted() throws Exception {
		Robolectric.buildActivity(SPFDragonflyActivity.class).create();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://SPF.spfdragonfly/" + R.raw.rp7part3),
				new ShadowMediaPlayer.MediaInfo(100, 0));
		AudioPlayer player = ResourceOpener.loadFromPath(Resources.getPath(7170));
		for (int i = 0; i < 3; i++) {
			player.start();
			assertEquals("started, time " + (i + 1), 400, player.getState());
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			assertEquals("completed", 300, player.getState());
		}
	}
}
