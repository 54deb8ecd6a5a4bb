package unnamed;

/**
 * Layout constants of the 320 x 480 game screens.
 */
public final class GameConfig {
	/** Top left of the flashing menu overlay (19465). */
	public static final int buttonX = 60;
	/**
	 * y of the overlay's top left, paired with buttonX.
	 */
	public static final int buttonY = 60;
	/** Blinking title image (3075): highlightHeight is its x, highlightWidth its y. */
	public static final int highlightHeight = 60;
	public static final int highlightWidth = 330;
	/** The last level. */
	public static final int scoreLimit = 10;
	/** Pixels above a lane where the beam ends. */
	public static final int rowHeight = 40;
	/** Rest end of the aim line in levels 4 and up, below the muzzle at y 124. */
	public static final int menuOffsetY = 164;
	/** How far above a critter its hit effect is drawn. */
	public static final int menuOffsetX = 110;
	/** Corner arc of the rounded panels. */
	public static final int nameLengthLimit = 10;
}
