package unnamed;

/**
 * One section of a MapData sequence: originX is the cell count, originY the width used for
 * mirroring.
 */
public final class MapRegion {
	public int originX;
	public int originY;
	/**
	 * One FrameData per cell, each placed by its own x and y.
	 */
	public FrameData[] cells;
}
