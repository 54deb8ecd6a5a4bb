/*
 * Runs an app class named in the packaged manifest inside an Android activity. onCreate reads
 * "key: value" files from the assets, creates the class named by the MIDlet-1 entry as an AppBase
 * and gives it the merged properties. onPause and onResume forward to the app's onPause and
 * onStart. onDestroy notifies the app, waits through the subclass's waitForGameThread, then
 * releaseResources clears the references shared through ScreenReferenceTracker with
 * AndroidBridgeView.
 */
package com.evsazo.android;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppBase;
import unnamed.DisplayCanvas;
import unnamed.DisplayManager;
import unnamed.MediaLoader;
import unnamed.ScreenReferenceTracker;

public abstract class AndroidBridgeActivity extends Activity {
	public AppBase midlet;
	public DisplayCanvas canvas;
	public View view;

	public AndroidBridgeActivity() {
		ScreenReferenceTracker.track(this);
	}

	/**
	 * Reads the binary data from a input stream.
	 * 
	 * @param is
	 *            the input stream to read
	 * @return the binary data, or null if reading failed
	 */
	public static byte[] readStream(InputStream is) {
		byte[] rtn = null;
		try {
			if (!(is instanceof ByteArrayInputStream)) {
				is = new BufferedInputStream(is);
			}
			// available() only sizes the buffer; zero or a negative hint falls back to 1024 bytes,
			// and the loop still reads to the end of the stream either way.
			int len = is.available();
			if (len <= 0) {
				len = 1024;
			}
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(
					len);
			int b = -1;
			while ((b = is.read()) != -1) {
				byteArrayOutputStream.write(b);
			}
			rtn = byteArrayOutputStream.toByteArray();
		} catch (Exception e) {
		}
		return rtn;
	}

	/**
	 * Only the first colon splits a line, so values may contain colons; lines without a colon are
	 * skipped, and a later duplicate key overwrites an earlier one, e.g. "MIDlet-Name: Game" gives
	 * key "MIDlet-Name" and value "Game".
	 */
	private static Map loadProperties(String fileName) {
		Map rtn = new HashMap();
		InputStream is;
		byte[] b;
		try {
			is = ScreenReferenceTracker.getActivity().getAssets().open(fileName);
			b = readStream(is);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to open file " + fileName);
		}

		// Closing comes after the bytes are already held, so a close failure is ignored.
		try {
			is.close();
		} catch (IOException e) {
		}
		String str = new String(b);
		String[] lines = str.split("\n");
		for (String line : lines) {
			int delimIndex = line.indexOf(':');
			if (delimIndex != -1) {
				String key = line.substring(0, delimIndex).trim();
				String value = line.substring(delimIndex + 1).trim();
				rtn.put(key, value);
			}
		}
		return rtn;
	}

	/**
	 * The jad file is merged second, so for a key present in both files its value replaces the
	 * MANIFEST.MF one.
	 */
	public static Map loadManifest() {
		Map rtn = loadProperties("MANIFEST.MF");
		rtn.putAll(loadProperties("javaDistrib.jad"));
		return rtn;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenReferenceTracker.setActivity(this);
		view = new AndroidBridgeView(this);
		ScreenReferenceTracker.setView(view);
		
		Map man = AndroidBridgeActivity.loadManifest();
		String mid1 = (String) man.get("MIDlet-1");
		// When the value holds no colon, index is -1 and substring(0) keeps the whole string;
		// otherwise everything up to the first colon is dropped.
		int index = mid1.indexOf(":");
		mid1 = mid1.substring(index + 1);
		// After the key's colon, the third comma field is the class name, e.g. "Game, /i.png,
		// pkg.Main" gives "pkg.Main" once the space after the comma is trimmed.
		String instanceName = mid1.split(",")[2].trim();
		try {
			// The class needs a public no-argument constructor and must be an AppBase; any
			// failure, including a failed cast, becomes a RuntimeException naming the class.
			midlet = (AppBase) Class.forName(instanceName).newInstance();
		} catch (Throwable t) {
			t.printStackTrace();
			throw new RuntimeException("Unable to create an instance of MIDlet class " + 
					instanceName);
		}
		// Properties are assigned after construction, so the app's constructor cannot read them
		// yet.
		midlet.properties = man;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (midlet != null) {
			midlet.onDestroy();
			// References are cleared only after the game thread has been joined, and the app is
			// told first.
			this.waitForGameThread();
			this.releaseResources();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		midlet.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		midlet.onStart();
	}
	
	public abstract void waitForGameThread();
	
	/**
	 * Android requires requestWindowFeature before the content view is set, so this must run early
	 * in onCreate.
	 */
	public final void enableFullScreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window myWindow = getWindow();
		myWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	public final void releaseResources() {
		MediaLoader.clear();
		DisplayManager.getInstance(midlet).host = null;
		if (view != null) {
			AndroidBridgeView v = (AndroidBridgeView) view;
			v.canvas = null;
			v.activity = null;
			// Removing the callback stops the holder from calling into the detached view.
			SurfaceHolder holder = ScreenReferenceTracker.getSurfaceHolder();
			if (holder != null) {
				holder.removeCallback(v);
			}
		}
		midlet = null;
		canvas = null;
		view = null;
		ScreenReferenceTracker.setActivity(null);
		ScreenReferenceTracker.setView(null);
		ScreenReferenceTracker.setSurfaceHolder(null);
		ScreenReferenceTracker.rotateAndCollect();
	}
}
