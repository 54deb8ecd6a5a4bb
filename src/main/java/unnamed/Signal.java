/*
 * Abstract base whose notifyWaiters wakes every thread waiting on its private lock. The
 * constructor arguments are not kept.
 */
package unnamed;

public abstract class Signal {
	private final Object lock;

	public Signal(SoundPlayer player, String name) {
		this.lock = new Object();
	}

	public final void notifyWaiters() {
		synchronized (this.lock) {
			this.lock.notifyAll();
		}
	}
}
