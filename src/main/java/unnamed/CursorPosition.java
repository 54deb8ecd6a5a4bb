/*
 * Holds only a y position, which starts at 0 and is replaced by the second argument of set.
 */
package unnamed;

public final class CursorPosition {

    public int y = 0;

    public CursorPosition() {
        reset();
    }

    private void reset() {
        y = 0;
    }

    public void set(int input, int y) {
        this.y = y;
    }
}
