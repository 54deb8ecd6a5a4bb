package unnamed;

/**
 * Cuts of the soft-key sheet (10240): a band of two key backgrounds on top, the label frames in a
 * band under it.
 */
public final class Layout {
	/** Height of the key background band. */
	public static final int asciiDot = 32;
	/** Height of the label band under it. */
	public static final int asciiSpace = 20;
	/** Width of one key background; the left key is at x 0, the right one at x asciiUnderscore. */
	public static final int asciiUnderscore = 50;
	/** Label frames: No, Back, Menu, and Yes / Select / OK / Submit / Save. */
	public static final int frameJump = 0;
	/**
	 * Frame indexes pick the matching entries of levelOffsets and levelThresholds.
	 */
	public static final int frameFall = 1;
	public static final int frameRun = 2;
	public static final int frameIdle = 3;
	/** Width of each label frame. */
	public static final int[] levelOffsets = { 44, 44, 44, 44 };
	/** x of each label frame in the sheet. */
	public static final int[] levelThresholds = { 0, 44, 88, 132 };
}
