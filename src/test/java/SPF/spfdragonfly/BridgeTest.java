/*
 * Robolectric checks of the layer under the game: clipped and rotated drawing into images, a sound
 * replayed through the shadowed media player, a touch reaching the current canvas, and a record
 * store that keeps its record across a reopen while a damaged store file fails to open. The
 * drawing checks need no activity; the others build the game activity first.
 */
package SPF.spfdragonfly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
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
import unnamed.RecordStore;
import unnamed.InvalidRecordIDException;
import unnamed.DisplayCanvas;
import unnamed.DisplayManager;
import unnamed.RecordStoreException;
import unnamed.GameImage;
import unnamed.Graphics;
import unnamed.RecordStoreManager;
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
		// The clip covers 10 to 14 on both axes, so the full-image draw at 0,0 (anchor 20, top
		// left) turns 12,12 red and leaves 20,20 the white of a blank image.
		g.setClip(10, 10, 5, 5);
		g.drawImage(red, 0, 0, 20);
		assertEquals(0xFFFF0000, screen.bitmap.getPixel(12, 12));
		assertEquals(0xFFFFFFFF, screen.bitmap.getPixel(20, 20));
		// With the clip widened to the whole image, the same draw reaches 20,20.
		g.setClip(0, 0, 40, 40);
		g.drawImage(red, 0, 0, 20);
		assertEquals(0xFFFF0000, screen.bitmap.getPixel(20, 20));
	}

	@Test
	public void linesAndTurnedRegionsLandWhereAsked() {
		GameImage screen = GameImage.createBlankImage(40, 40, Bitmap.Config.ARGB_8888);
		Graphics g = screen.getGraphics();
		g.setColor(0xFF0000);
		// Drawn bottom to top; every pixel from y 2 to 30 must be set, so both end points count.
		g.drawLine(5, 30, 5, 2);
		for (int y = 2; y <= 30; y++) {
			assertEquals("the line at y " + y, 0xFFFF0000, screen.bitmap.getPixel(5, y));
		}
		GameImage green = GameImage.createBlankImage(4, 2, Bitmap.Config.ARGB_8888);
		green.bitmap.eraseColor(0xFF00FF00);
		// turned a quarter (5), anchored by its right bottom corner (8 | 32) at 30, 30: 2 wide, 4 tall
		g.drawRegion(green, 0, 0, 4, 2, 5, 30, 30, 40);
		// Turned, the 4 x 2 region is 2 wide and 4 tall, covering x 28 to 29 and y 26 to 29; 27,29
		// lies just left of it and 29,30 just below.
		assertEquals(0xFF00FF00, screen.bitmap.getPixel(28, 26));
		assertEquals(0xFF00FF00, screen.bitmap.getPixel(29, 29));
		assertEquals(0xFFFFFFFF, screen.bitmap.getPixel(27, 29));
		assertEquals(0xFFFFFFFF, screen.bitmap.getPixel(29, 30));
	}

	@Test
	public void aSoundPlaysAgainEachTimeItIsStartedAtTheVolumeSet() throws Exception {
		Robolectric.buildActivity(SPFDragonflyActivity.class).create();
		// Gives the played raw resource a 100 ms length and no preparation delay, so the shadow
		// player can finish it within one 200 ms idle.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://SPF.spfdragonfly/" + R.raw.rp7part3),
				new ShadowMediaPlayer.MediaInfo(100, 0));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every media player created is captured; the last one is checked after each start.
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(shadow));
		AudioPlayer player = ResourceOpener.loadFromPath(Resources.getPath(7170));
		// Volume 50 must reach the Android player as 0.5.
		player.setVolume(50);
		for (int i = 0; i < 3; i++) {
			player.start();
			// 400 is the started state and 300 the completed one; each of three starts must play
			// the sound again.
			assertEquals("started, time " + (i + 1), 400, player.getState());
			assertEquals("at the volume set", 0.5f, players.get(players.size() - 1).getLeftVolume(), 0);
			// Idling twice the sound's length lets the shadow player complete it.
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			assertEquals("completed", 300, player.getState());
		}
	}

	@Test
	public void aTapReachesTheCurrentCanvasAsAPressThenARelease() {
		SPFDragonflyActivity activity = Robolectric.buildActivity(SPFDragonflyActivity.class).create().get();
		List<String> events = new ArrayList<>();
		// A first canvas is set and then replaced, so the press and release must reach the second
		// one.
		DisplayManager.getInstance(activity.midlet).setCurrent(new DisplayCanvas() {
		});
		DisplayManager.getInstance(activity.midlet).setCurrent(new DisplayCanvas() {
			@Override
			public void onPointerPressed(int x, int y) {
				events.add("press " + x + " " + y);
			}

			@Override
			public void onPointerReleased(int x, int y) {
				events.add("release " + x + " " + y);
			}
		});
		AndroidBridgeView view = (AndroidBridgeView) activity.view;
		long now = SystemClock.uptimeMillis();
		// A down and an up at 30,40 must arrive as a press and then a release at the same point.
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 30, 40, 0));
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 30, 40, 0));
		assertEquals(List.of("press 30 40", "release 30 40"), events);
	}

	@Test
	public void aRecordReadsBackAfterTheStoreIsOpenedAgainAndACutStoreFailsToOpen() throws Exception {
		Robolectric.buildActivity(SPFDragonflyActivity.class).create();
		RecordStore store = RecordStore.open("notes", true);
		int id = store.addRecord(new byte[] { 1, 2, 3 }, 0, 3);
		store.close();
		// The reopen passes create false, so the record must come back from the stored data.
		store = RecordStore.open("notes", false);
		assertArrayEquals(new byte[] { 1, 2, 3 }, store.getRecord(id));
		try {
			// One past the new id has no record and must throw, not return null.
			store.getRecord(id + 1);
			throw new AssertionError("read a missing record");
		} catch (InvalidRecordIDException e) {
		}
		// the record store keeps the context of the first activity made in this process
		Field context = RecordStoreManager.class.getDeclaredField("context");
		context.setAccessible(true);
		// Writes three bytes as the private file .cut.rs, which opening the store named cut must
		// reject with a RecordStoreException.
		try (FileOutputStream cut = ((Context) context.get(RecordStoreManager.getInstance(null))).openFileOutput(".cut.rs", 0)) {
			cut.write(new byte[] { 0, 9, 'c' });
		}
		try {
			RecordStore.open("cut", true);
			throw new AssertionError("opened a cut store");
		} catch (RecordStoreException e) {
		}
	}
}
