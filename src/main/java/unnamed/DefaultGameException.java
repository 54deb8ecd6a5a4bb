package unnamed;

/**
 * Game exception thrown without a message.
 */
public final class DefaultGameException extends GameException {
	public DefaultGameException() {
	}
}
