package unnamed;

public abstract class Worker2 {
    public TextEntry2[] items;
    public int itemCount;
    public Listener2 listener;
    public String name;

    /**
     * Does nothing when no listener is set. The lock makes the listener check and the thread start
     * one step.
     */
    public final void select(TextEntry2 task) {
        synchronized(this) {
            if (this.listener != null) {
                new DispatchThread(this, this, task).start();
            }

        }
    }
}
