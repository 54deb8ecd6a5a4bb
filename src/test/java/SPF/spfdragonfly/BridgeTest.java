package SPF.spfdragonfly;

import static org.junit.Assert.assertArrayEquals;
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

import android.os.SystemClock;
import android.view.MotionEvent;

import com.evsazo.android.AndroidBridgeView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AudioPlayer;
import unnamed.Connector;
import unnamed.DefaultGameException;
import unnamed.DisplayCanvas;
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

	@Test
	public void aTapReachesTheCanvasAsAPressThenARelease() {
		SPFDragonflyActivity activity = Robolectric.buildActivity(SPFDragonflyActivity.class).create().get();
		List<String> events = new ArrayList<>();
		activity.canvas = new DisplayCanvas() {
			@Override
			public void onPointerPressed(int x, int y) {
				events.add("press " + x + " " + y);
			}

			@Override
			public void onPointerReleased(int x, int y) {
				events.add("release " + x + " " + y);
			}
		};
		AndroidBridgeView view = (AndroidBridgeView) activity.view;
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 30, 40, 0));
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 30, 40, 0));
		assertEquals(List.of("press 30 40", "release 30 40"), events);
	}

	@Test
	public void aRecordReadsBackAfterTheStoreIsOpenedAgain() throws Exception {
		Robolectric.buildActivity(SPFDragonflyActivity.class).create();
		Connector store = Connector.open("notes", true);
		int id = store.read(new byte[] { 1, 2, 3 }, 0, 3);
		store.close();
		store = Connector.open("notes", false);
		assertArrayEquals(new byte[] { 1, 2, 3 }, store.readChunk(id));
		try {
			store.readChunk(id + 1);
			throw new AssertionError("read a missing record");
		} catch (DefaultGameException e) {
		}
	}
}
