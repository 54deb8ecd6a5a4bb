/*
 * A SurfaceView that forwards Android input and visibility changes to the current DisplayCanvas
 * through CanvasDispatch. The canvas is pulled lazily from the owning activity, so events before
 * it is set dispatch null. Show is dispatched only once the surface exists and the view has a
 * nonzero size; losing focus, window visibility or the surface dispatches close. Size and surface
 * changes go out as dispatchHide with the new dimensions, and trackball motion becomes directional
 * key codes.
 */
package com.evsazo.android;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import unnamed.CanvasDispatch;
import unnamed.DisplayCanvas;
import unnamed.KeyMapper;
import unnamed.ScreenReferenceTracker;

public class AndroidBridgeView extends SurfaceView implements SurfaceHolder.Callback {
	public DisplayCanvas canvas;
	public AndroidBridgeActivity activity;
	private AudioManager audioManager;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; setVisible will not show the canvas
	 * until it is true.
	 */
	private boolean surfaceReady;
	/**
	 * Fractional trackball travel carried from one move event to the next.
	 */
	private float trackballRemainderX;
	private float trackballRemainderY;

	public AndroidBridgeView(Context context) {
		super(context);
		ScreenReferenceTracker.track(this);
		getHolder().addCallback(this);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		// The context must be an AndroidBridgeActivity, or this cast throws.
		activity = (AndroidBridgeActivity) context;
	}

	private boolean hasSize() {
		return getWidth() > 0 && getHeight() > 0;
	}

	/**
	 * Showing needs both a surface and a laid-out size, but closing has no such check, so close
	 * can be dispatched before any surface exists.
	 */
	private void setVisible(boolean on) {
		if (on) {
			if (surfaceReady && hasSize()) {
				CanvasDispatch.dispatchShow(getCanvas());
			}
		} else
			CanvasDispatch.dispatchClose(getCanvas());
	}

	/**
	 * Only the two volume keys change the music stream, showing the system volume UI; the
	 * AudioManager is fetched once and reused.
	 */
	public final void adjustVolume(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (audioManager == null) {
				audioManager = (AudioManager) ScreenReferenceTracker
						.getActivity().getSystemService(Context.AUDIO_SERVICE);
			}
			int dir = keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ? AudioManager.ADJUST_LOWER
					: AudioManager.ADJUST_RAISE;
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, dir,
					AudioManager.FLAG_SHOW_UI);
		}
	}

	public final DisplayCanvas getCanvas() {
		// A released activity leaves the canvas null: the window still reports its detach.
		if (canvas == null && activity != null) {
			canvas = activity.canvas;
		}
		return canvas;
	}

	@Override
	public void onFocusChanged(boolean hasFocus, int direction, Rect rect) {
		setVisible(hasFocus);
		super.onFocusChanged(hasFocus, direction, rect);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		adjustVolume(keyCode);
		CanvasDispatch.dispatchKeyPressed(getCanvas(), KeyMapper.translateKey(
				keyCode, event));
		try {
			// Each key event holds the UI thread for 35 ms before returning.
			Thread.sleep(35);
		} catch (InterruptedException ex) {
		}
		// Returning true consumes every key, so the system's own handling of any key is skipped.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		CanvasDispatch.dispatchKeyReleased(getCanvas(), KeyMapper.translateKey(
				keyCode, event));
		try {
			Thread.sleep(35);
		} catch (InterruptedException ex) {
		}
		return true;
	}

	@Override
	public void onSizeChanged(int w, int h, int origw, int origh) {
		super.onSizeChanged(w, h, origw, origh);
		CanvasDispatch.dispatchHide(getCanvas(), w, h);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Like getCanvas(), this tolerates a released activity and may dispatch with a null
		// canvas.
		if (canvas == null) {
			if (activity != null) {
				canvas = activity.canvas;
			}
		}
		// Raw coordinates are screen-relative, not view-relative, rounded to the nearest pixel.
		int x = Math.round(event.getRawX());
		int y = Math.round(event.getRawY());
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			CanvasDispatch.dispatchPointerReleased(canvas, x, y);
			break;
		case MotionEvent.ACTION_DOWN:
			CanvasDispatch.dispatchPointerPressed(canvas, x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			CanvasDispatch.dispatchPointerDragged(canvas, x, y);
			break;
		// Other actions, such as cancel, dispatch nothing but still pause 50 ms.
		default:
			break;
		}
		Thread.yield();
		try {
			Thread.sleep(50);
		} catch (InterruptedException ex) {
		}
		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A trackball press maps to -5; movement below maps to -1 up, -2 down, -3 left and -4
			// right.
			CanvasDispatch.dispatchKeyPressed(getCanvas(), -5);
			break;
		case MotionEvent.ACTION_UP:
			CanvasDispatch.dispatchKeyReleased(getCanvas(), -5);
			break;
		case MotionEvent.ACTION_MOVE:
			// For example, remainder 0.5 plus event x 0.5 gives 1.0, past 0.75, so one right key
			// (-4) fires and 0.25 carries; x 2.0 still fires only one key and carries 1.25 to the
			// next event.
			float x = event.getX() + trackballRemainderX;
			float y = event.getY() + trackballRemainderY;
			boolean isPastThresholdRightward = x > 0.75F;
			boolean isPastThresholdLeftward = x < -0.75F;
			if (isPastThresholdRightward || isPastThresholdLeftward) {
				boolean isRightward = x > 0;
				int translatedKeyCode = isRightward ? -4 : -3;
				CanvasDispatch.dispatchKeyPressed(getCanvas(),
						translatedKeyCode);
				CanvasDispatch.dispatchKeyReleased(getCanvas(),
						translatedKeyCode);
				if (isRightward) {
					trackballRemainderX = x - 0.75F;
				} else
					trackballRemainderX = x + 0.75F;
			} else
				trackballRemainderX = x;
			// The y axis follows the same threshold and carry rule, with positive y as down.
			boolean isPastThresholdDownward = y > 0.75F;
			boolean isPastThresholdUpward = y < -0.75F;
			if (isPastThresholdDownward || isPastThresholdUpward) {
				boolean isDownward = y > 0;
				int translatedKeyCode = isDownward ? -2 : -1;
				CanvasDispatch.dispatchKeyPressed(getCanvas(),
						translatedKeyCode);
				CanvasDispatch.dispatchKeyReleased(getCanvas(),
						translatedKeyCode);
				if (isDownward) {
					trackballRemainderY = y - 0.75F;
				} else
					trackballRemainderY = y + 0.75F;
			} else
				trackballRemainderY = y;
		}
		try {
			Thread.sleep(35);
		} catch (InterruptedException localInterruptedException) {
		}
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		setVisible(hasWindowFocus);
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		setVisible(visibility == VISIBLE);
		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// A surface resize is reported to the canvas the same way as a view size change.
		CanvasDispatch.dispatchHide(getCanvas(), width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Stored so releaseResources can later remove this view's callback from the holder.
		ScreenReferenceTracker.setSurfaceHolder(getHolder());
		surfaceReady = true;
		setVisible(true);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		ScreenReferenceTracker.setSurfaceHolder(null);
		surfaceReady = false;
		setVisible(false);
	}
}
