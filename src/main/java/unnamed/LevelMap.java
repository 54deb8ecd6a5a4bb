package unnamed;

/**
 * One animation sequence of MapData: its sections.
 */
public final class LevelMap {
	/**
	 * Number of sections, held apart from the array's own length.
	 */
	public int sectionCount;
	public MapRegion[] sections;
}
