package SPF.spfdragonfly;

import android.os.Bundle;

import com.evsazo.android.AndroidBridgeActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import unnamed.GameEngine;

public class SPFDragonflyActivity extends AndroidBridgeActivity {
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// The stream is opened but never read, so nothing from the bundle reaches the engine here.
		if (canvas instanceof GameEngine) {
			byte[] array = savedInstanceState.getByteArray("savedInstance");
			InputStream in = new ByteArrayInputStream(array);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (canvas instanceof GameEngine) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			outState.putByteArray("savedInstance", out.toByteArray());
		}
	}

	// Blocks until the game thread ends, then clears the engine's references
	@Override
	public final void waitForGameThread() {
		// Join is retried on every interrupt, so this call blocks until the game thread really
		// ends.
		Thread gameThread = GameEngine.getGameThread();
		boolean retry = true;
		while (retry) {
			//try to join the game thread back to the main thread
			try {
				gameThread.join();
				retry = false;
				// Static references are cleared only after a successful join, never while the
				// thread may still run.
				GameEngine.setGameThread(null);
				GameEngine.instance = null;
			} catch (InterruptedException e) {
				//retry code
			}
		}
	}
}
