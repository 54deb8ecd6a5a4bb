package unnamed;

/**
 * One cell of a MapData section: frameIndex is x, frameCount y, delay the rectangle index,
 * looping the mirror flag and flags the layer.
 */
public final class FrameData {
	public int frameIndex;
	public int frameCount;
	public int delay;
	/**
	 * When true the cell is drawn mirrored across MapRegion.originY.
	 */
	public boolean looping;
	public byte flags;
}
