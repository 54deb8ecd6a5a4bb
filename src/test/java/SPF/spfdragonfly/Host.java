package SPF.spfdragonfly;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.evsazo.android.AndroidBridgeView;

import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Intent;

import com.evsazo.android.microedition.lcdui.LcduiActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.GameView;
import unnamed.MainGame;
import unnamed.ScreenReferenceTracker;
import unnamed.SplashScreen;

/**
 * Plays the host's part for the program under Robolectric, as a device would: builds the
 * activity, gives its view a surface whose lockCanvas draws into a bitmap, tells the media player
 * that the raw sounds exist, and passes keys and taps through the view.
 */
public final class Host implements SurfaceHolder {
	public static final int[] SOUNDS = { R.raw.rp7part1, R.raw.rp7part2, R.raw.rp7part3, R.raw.rp7part4 };
	public final ActivityController<SPFDragonflyActivity> controller;
	public final SPFDragonflyActivity activity;
	public final AndroidBridgeView view;
	/** The last frame the game posted, at the size the screen has now. */
	public volatile Bitmap screen = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
	public volatile int frames;
	/** The text box activity, once the program started one. */
	public LcduiActivity textBox;
	private final java.util.List<ShadowMediaPlayer> players = new java.util.concurrent.CopyOnWriteArrayList<>();
	private volatile Bitmap drawing = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);

	public Host() {
		this(activity -> {
		});
	}

	/** Builds the activity, hands it to beforeStart (to change the MIDlet's properties, say), starts it. */
	public Host(java.util.function.Consumer<SPFDragonflyActivity> beforeStart) {
		for (int id : SOUNDS) {
			// the title music (7169) plays long, the cues are short
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://SPF.spfdragonfly/" + id),
					new ShadowMediaPlayer.MediaInfo(id == R.raw.rp7part2 ? 20000 : 300, 0));
		}
		// Every player created is kept so that played and playing can read its state. The list
		// allows additions while it is being iterated.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		controller = Robolectric.buildActivity(SPFDragonflyActivity.class).create();
		// beforeStart runs after create but before start, so what it changes is in place when the
		// activity starts.
		beforeStart.accept(controller.get());
		controller.start().postCreate(null).resume().visible().topActivityResumed(true);
		activity = controller.get();
		view = (AndroidBridgeView) activity.view;
		// The view draws through this holder, so frames land in these bitmaps and not on a real
		// Surface.
		view.surfaceCreated(this);
		ScreenReferenceTracker.setSurfaceHolder(this);
	}

	/** Lets the game thread and the main looper run for ms milliseconds. */
	public void waitMs(long ms) {
		// This wait counts wall-clock time: the game thread runs on real time, while the main
		// looper is advanced 10 ms at a time.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
			Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
			if (started != null) {
				// Only the last activity started is kept as the text box.
				textBox = Robolectric.buildActivity(LcduiActivity.class, started).setup().get();
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
	}

	/** Lets the game run until the condition holds or ms pass; true when it holds. */
	public boolean waitFor(java.util.function.BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		// The condition is tested again after the deadline, so a state reached in the last step
		// still counts.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			waitMs(20);
		}
		return condition.getAsBoolean();
	}

	public void key(int code) {
		// Holding the key for 150 ms gives the game thread time to see it down before it comes up.
		view.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		waitMs(150);
		view.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		waitMs(150);
	}

	public void tap(int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Both events share the down time; the up event comes 100 ms later, at the same point.
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		waitMs(200);
		view.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
		waitMs(200);
	}

	/** Whether a sound is playing now. */
	public boolean playing() {
		for (ShadowMediaPlayer player : players) {
			if (player.getState() == ShadowMediaPlayer.State.STARTED) {
				return true;
			}
		}
		return false;
	}

	/** Whether the raw sound's last player was started (it plays, or played to its end). */
	public boolean played(int rawId) {
		// This stays true after the sound ends, because a completed player still counts.
		for (ShadowMediaPlayer player : players) {
			if (player.getSourceResId() == rawId && (player.getState() == ShadowMediaPlayer.State.STARTED
					|| player.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED)) {
				return true;
			}
		}
		return false;
	}

	public void softLeft() {
		// This is the bottom-left corner of the 320 x 480 screen, and softRight uses the
		// bottom-right.
		tap(10, 470);
	}

	public void softRight() {
		tap(310, 470);
	}

	/** Taps a row of the menu on screen. */
	public void menuRow(int row) {
		// The tap lands 20 pixels right of the menu's x and 8 below the row's top.
		tap(GameView.menuItemX + 20, GameView.menuItemY[row] + 8);
	}

	/** Answers the sound question, then taps the title screen: the main menu shows. */
	public void toMainMenu(boolean sound) {
		// 40 s leave room for loading and the logos before the question.
		require(waitFor(() -> SplashScreen.state == 4, 40000), "the sound question");
		if (sound) {
			softLeft();
		} else {
			softRight();
		}
		require(waitFor(() -> SplashScreen.state == 3, 20000), "the title screen");
		tap(160, 240);
		// A non-null menuItemY means the menu is laid out, so menuRow can use its rows.
		require(waitFor(() -> MainGame.currentMode == 1 && GameView.menuItemY != null, 10000), "the main menu");
		waitMs(500);
	}

	/** From the main menu: Play, then past the intro pages and the level card to the play screen. */
	public void toPlay() {
		menuRow(0);
		require(waitFor(() -> MainGame.currentMode == 2, 10000), "the game scene");
		// At most ten soft-left taps are made; if play is not reached, require reports the screen
		// that was.
		for (int i = 0; i < 10 && MainGame.screenId != 33; i++) {
			softLeft();
			waitMs(300);
		}
		require(MainGame.screenId == 33, "the play screen");
	}

	public static void require(boolean reached, String what) {
		if (!reached) {
			// For example: "did not reach the play screen (screen 25)".
			throw new AssertionError("did not reach " + what + " (screen " + MainGame.screenId + ")");
		}
	}

	public void shot(String file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// This shares the lock with unlockCanvasAndPost and size, so the PNG never shows a
			// half-copied frame or a bitmap being replaced.
			synchronized (this) {
				screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	/** The user switches away: the activity is paused and its window loses focus. */
	public void pause() {
		controller.pause().windowFocusChanged(false);
		waitMs(200);
	}

	/** The user comes back: the activity resumes and its window has focus again. */
	public void resume() {
		controller.resume().windowFocusChanged(true);
		waitMs(200);
	}

	/** The screen turns: the surface takes the new size and the window lays the view out at w x h. */
	public void size(int w, int h) {
		synchronized (this) {
			// The game draws into drawing and each post copies it to screen, so readers only ever
			// see finished frames.
			drawing = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		RuntimeEnvironment.setQualifiers("w" + w + "dp-h" + h + "dp");
		controller.configurationChange();
		waitMs(200);
	}

	public void finish() {
		controller.pause().stop().destroy();
	}

	@Override
	public Canvas lockCanvas() {
		// Each lock gives a new Canvas on the same bitmap; the dirty rectangle is ignored.
		return new Canvas(drawing);
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return lockCanvas();
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
		synchronized (this) {
			new Canvas(screen).drawBitmap(drawing, 0, 0, null);
		}
		// frames counts posts, and the tests wait on it to know that a new frame has arrived.
		frames++;
	}

	@Override
	public void addCallback(Callback callback) {
	}

	@Override
	public void removeCallback(Callback callback) {
	}

	@Override
	public boolean isCreating() {
		return false;
	}

	@Override
	public void setType(int type) {
	}

	@Override
	public void setFixedSize(int width, int height) {
	}

	@Override
	public void setSizeFromLayout() {
	}

	@Override
	public void setFormat(int format) {
	}

	@Override
	public void setKeepScreenOn(boolean screenOn) {
	}

	@Override
	public Surface getSurface() {
		return null;
	}

	@Override
	public Rect getSurfaceFrame() {
		// The frame follows the last size() call.
		return new Rect(0, 0, drawing.getWidth(), drawing.getHeight());
	}
}
