/*
 * Holds a screen's commands and listener; select starts a DispatchThread for a command only when a
 * listener is set.
 */
package unnamed;

public abstract class Displayable {
    public Command[] items;
    public int itemCount;
    public CommandListener listener;
    public String name;

    public final void select(Command task) {
        synchronized(this) {
            if (this.listener != null) {
                new DispatchThread(this, this, task).start();
            }

        }
    }
}
