/*
 * Base screen whose hooks all do nothing; setScene queues a sequencer switch when a sequencer is
 * set and records the mode.
 */
package unnamed;

public class Scene {

	public static SequenceAnimator sequencer;
	public static Object monitor;
	public static Object getMonitor() {return monitor;}
	public static void setScene(int mode, boolean opts) {
		if(sequencer != null)
			sequencer.queueSwitch(mode, opts);

		// The mode is recorded even when no sequencer is set.
		MainGame.currentMode = (byte)mode;
	}
	public void render(Graphics g) {}

	public boolean visible = true;
	public int frameCount = 0;
	public Settings settings = new Settings();

	public void onKey(int key) {}

	public void setActive(boolean value) {}
	public void setPaused(boolean value) {}
}
