package unnamed;

public final class TaskRunner implements Runnable {
	public final TextInputScreen worker;
	public final TextFieldAction task;

	public TaskRunner(TextInputScreen worker, TextFieldAction task) {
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
			TextInputScreen.setEditDone(this.worker, true);
			synchronized (this) {
				this.notifyAll();
			}
		}
	}
}
