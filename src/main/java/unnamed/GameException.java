package unnamed;

/**
 * Parent of the bridge's record store and game exceptions.
 */
public class GameException extends Exception {
	public GameException() {
	}

	public GameException(String msg) {
		super(msg);
	}
}
