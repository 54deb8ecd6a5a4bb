/*
 * Mutable rectangle of integer position and size; reset zeroes all four fields.
 */
package unnamed;

public final class Bounds {
    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;

    public final void reset() {
        this.x = 0;
        this.y = 0;
        this.width = 0;
        this.height = 0;
    }
}
