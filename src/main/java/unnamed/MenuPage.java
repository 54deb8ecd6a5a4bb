package unnamed;

/**
 * One screen of a ListMenu: the selected row, how many rows show, and the soft key actions.
 */
public final class MenuPage {
    /**
     * The left soft key is a byte and the right an int, so only the left is limited to -128..127.
     */
    public byte softKeyLeft;
    public byte selected;
    public byte shownCount;
    public int softKeyRight;
    public int lastKeyCode;
    public int lastActionCode;
    public int fireKey;

    /**
     * The menu argument is unused; the state starts out cleared.
     */
    public MenuPage(ListMenu menu) {
        this.reset();
    }

    /**
     * Uses -1 to mean no key; the selection goes back to the first row and no rows are shown.
     */
    public final void reset() {
        this.selected = 0;
        this.shownCount = 0;
        this.softKeyLeft = -1;
        this.softKeyRight = -1;
        this.fireKey = -1;
        this.lastKeyCode = -1;
        this.lastActionCode = -1;
    }
}
