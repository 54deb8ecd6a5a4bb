package unnamed;

/**
 * Sprite frame: a sub-rectangle (regionX, regionY, width, height) of a shared image, drawn at an
 * offset from the caller's position.
 */
public class Gob {

	public GameImage image;
	public short offsetX;
	public short offsetY;
	public short width;
	public short height;
	public short anchor;
	public short rotation;
	public short regionX;
	public short regionY;
	public short frameIndex;
	public short frameDelay;
	public byte frameFlag;

	public boolean isShared() {
		return false;
	}

	/**
	 * Bit 0 of the transform mirrors vertically, so the top edge becomes -(offsetY + height);
	 * offsetY 4, height 10 gives -14.
	 */
	public final int getDrawY(int transform) {
		return ((transform & 1) == 0) ? this.offsetY : (-(this.offsetY + this.height));
	}

	/**
	 * Only the first element is checked; the whole array is assumed to share one isShared answer.
	 * An empty array is left untouched.
	 */
	public static void replaceWithCopies(Gob[] array) {

		if (array.length > 0) {
			if (!array[0].isShared()) {
				for (int i = 0; i < array.length; i++) {
					array[i] = array[i].createCopy();
				}
			}
		}
	}

	/**
	 * Every gob ends up pointing at the same loaded image instance.
	 */
	public static void setImageFromBytes(Gob[] gobs, int id, byte[] imageData) {

		GameImage g = Resources.loadImage(id, imageData);

		for (int i = 0; i < gobs.length; i++) {
			gobs[i].image = g;
		}
	}

	public Gob createCopy() {
		return new AlphaImage(this);
	}

	public final void copyImageTo(Gob dest) {
		dest.image = this.image;
	}

	public final void copyAttributesTo(Gob dest) {
		dest.offsetX = this.offsetX;
		dest.offsetY = this.offsetY;
		dest.width = this.width;
		dest.height = this.height;
		dest.anchor = this.anchor;
		dest.rotation = this.rotation;
		dest.frameIndex = this.frameIndex;
		dest.frameDelay = this.frameDelay;
		dest.frameFlag = this.frameFlag;
	}

	public final void copyPositionTo(Gob dest) {
		dest.regionX = this.regionX;
		dest.regionY = this.regionY;
	}

	/**
	 * Expects at least 10 entries; a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public final void readAttributes(short[] data) {

		this.offsetX = data[0];
		this.offsetY = data[1];
		this.regionX = data[2];
		this.regionY = data[3];
		this.width = data[4];
		this.height = data[5];
		this.anchor = data[6];
		this.rotation = data[7];
		// data[8] packs the frame index in the low 15 bits and the flag in the top bit
		this.frameIndex = (short) (data[8] & 0x7fff);
		this.frameDelay = data[9];
		// The short is taken as 16 unsigned bits before the shift, so only its top bit is left and
		// the flag is 0 or 1.
		this.frameFlag = (byte) ((data[8] & 0xffff) >>> 15);
	}

	/**
	 * Bit 1 of the transform mirrors horizontally: offsetX 3, width 8 gives -11.
	 */
	public final int getDrawX(int transform) {
		return ((transform & 2) == 0) ? this.offsetX : (-(this.offsetX + this.width));
	}

	public final Gob copyWithTransform(int transform) {
		final Gob g = this.createCopy();
		g.setTransform(transform);
		return g;
	}

	public void paint(final Graphics g, int x, int y, final int transform) {

		GameEngine.currentContext = "Gob.paint()";
		final int imgW = this.image.getWidth();
		final int imgH = this.image.getHeight();
		final int rgnSX = this.regionX;
		final int rgnEX = this.width + rgnSX - 1;
		final int rgnSY = this.regionY;
		final int rgnEY = this.height + rgnSY - 1;

		// The end coordinates are inclusive, so a region ending exactly at the image edge passes;
		// any overrun throws before drawing. Zero-sized frames have no region to check.
		if (this.width > 0 && this.height > 0 && (rgnSX < 0 || rgnSX >= imgW || rgnEX < 0 || rgnEX >= imgW
				|| rgnSY < 0 || rgnSY >= imgH || rgnEY < 0 || rgnEY >= imgH)) {
			String msg = "Invalid gob.paint() region detected at pos:" + rgnSX + "," + rgnSY + " of size:"
					+ this.width + "x" + this.height + " using image:" + this.image;

			System.err.println(msg);
			throw new RuntimeException(msg);
		}

		x += this.getDrawX(transform);
		y += this.getDrawY(transform);
		final int w = this.width;
		final int h = this.height;
		final int sX = this.regionX;
		final int sY = this.regionY;

		// Zero-sized frames are skipped here.
		if (w > 0 && h > 0)
			g.drawRegion(this.image, sX, sY, w, h, transform, x, y, 20);

		// Not reached when the check above throws, so the context string stays set.
		GameEngine.currentContext = null;
	}

	public void setTransform(int transform) {
	}
}
