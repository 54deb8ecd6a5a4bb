/*
 * Thread subclass storing an owner displayable, a listener displayable and a command given at
 * construction.
 */
package unnamed;

public final class DispatchThread extends Thread {
	public final Displayable owner;

	public DispatchThread(Displayable owner, Displayable listener, Command task) {
		this.owner = owner;
		this.task = task;
		this.listener = listener;
	}

	private Command task;
	private Displayable listener;

	@Override
	public final void run() {
	}
}
