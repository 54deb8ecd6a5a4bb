/*
 * Checked exception for AudioPlayer start, stop and seek, with an optional message.
 */
package unnamed;

public final class PlayerException extends Exception {

    public PlayerException() {
        super();
    }

    public PlayerException(String message) {
        super(message);
    }
}
