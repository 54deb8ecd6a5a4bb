package unnamed;

/**
 * A menu row: its label text id (-1 none, -2 no text), its action id (-1 none) and position.
 */
public final class MenuItem {
    public int labelId;
    public int actionId;
    public int x;
    public int y;
    public String labelText;

    /**
     * The menu argument is not kept.
     */
    public MenuItem(ListMenu menu) {
        this.labelText = null;
        reset();
    }

    /**
     * Returns the row to no label, no action and position 0, 0, so it can be reused.
     */
    public final void reset() {
        if (this.labelText != null) {
            this.labelText = null;
        }
        this.labelId = -1;
        this.actionId = -1;
        this.x = 0;
        this.y = 0;
    }
}
