package unnamed;

public final class DispatchThread extends Thread {
	public final Worker2 owner;

	/**
	 * Stores the owner, listener and task only; run does nothing.
	 */
	public DispatchThread(Worker2 owner, Worker2 listener, TextEntry2 task) {
		this.owner = owner;
		this.task = task;
		this.listener = listener;
	}

	private TextEntry2 task;
	private Worker2 listener;

	@Override
	public final void run() {
	}
}
