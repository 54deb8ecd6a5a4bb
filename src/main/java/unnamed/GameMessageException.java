package unnamed;

/**
 * Game exception with an optional message.
 */
public final class GameMessageException extends GameException {
	public GameMessageException() {
	}

	public GameMessageException(String msg) {
		super(msg);
	}
}
