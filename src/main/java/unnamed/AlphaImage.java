/*
 * Draws a Gob's image region at an adjustable opacity. The constructor copies attributes, image
 * and position from an existing Gob, and setTransform stores the opacity rather than a transform.
 * paint puts that opacity into the Graphics for a single drawRegion call and then restores the
 * caller's value.
 */
package unnamed;

/**
 * @see Gob
 */
public final class AlphaImage extends Gob {

    /**
     * Opacity used by paint. It starts fully opaque, and a value of 0 makes paint skip drawing
     * altogether.
     */
    private short alpha = 255;

    public AlphaImage(Gob gob) {
        super();
        gob.copyAttributesTo(this);
        gob.copyImageTo(this);
        gob.copyPositionTo(this);
    }

    @Override
    public void paint(Graphics g, int posX, int posY, int transform) {
        if (this.alpha != 0) {
            GameEngine.currentContext = "GobAlphaImage.paint()";

            posX += getDrawX(transform);
            posY += getDrawY(transform);

            GameImage img = this.image;
            int sx = this.regionX;
            int sy = this.regionY;
            int oldAlpha = g.getAlpha();
            // The Graphics alpha is changed only when it differs, and it is put back afterwards so
            // that later draws keep the caller's opacity.
            if (oldAlpha != this.alpha) {
                g.setAlpha(this.alpha);
                g.drawRegion(img, sx, sy, this.width, this.height, transform, posX, posY, 20);
                g.setAlpha(oldAlpha);
            } else {
                g.drawRegion(img, sx, sy, this.width, this.height, transform, posX, posY, 20);
            }
            GameEngine.currentContext = null;
        }
    }

    @Override
    public Gob createCopy() {
        // Copies share this instance instead of getting their own, which matches isShared
        // returning true.
        return this;
    }

    @Override
    public boolean isShared() {
        return true;
    }

    @Override
    public void setTransform(int newAlpha) {
        // The int is narrowed to a short; values from 0 to 255 keep their value.
        this.alpha = (short) newAlpha;
    }
}
