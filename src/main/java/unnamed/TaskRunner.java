/*
 * Runnable that calls pushText on its task and prints any throwable. It then always marks the
 * TextBox edit done and wakes threads waiting on this runner.
 */
package unnamed;

public final class TaskRunner implements Runnable {
	public final TextBox worker;
	public final TextFieldAction task;

	public TaskRunner(TextBox worker, TextFieldAction task) {
		this.worker = worker;
		this.task = task;
	}

	@Override
	public final void run() {
		try {
			this.task.pushText();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			TextBox.setEditDone(this.worker, true);
			synchronized (this) {
				this.notifyAll();
			}
		}
	}
}
