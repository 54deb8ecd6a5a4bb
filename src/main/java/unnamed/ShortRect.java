/*
 * Holds four public short coordinates, x1, y1, x2 and y2, stored as given with no ordering check.
 */
package unnamed;

public final class ShortRect {
    public short x1;
    public short y1;
    public short x2;
    public short y2;

    public ShortRect (short x1, short y1, short x2, short y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }
}
