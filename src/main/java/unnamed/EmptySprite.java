package unnamed;

/**
 * Exception type with no members of its own.
 */
public final class EmptySprite extends GameException {
}
