package unnamed;

/**
 * Listener of a Displayable; nothing calls it.
 */
public interface CommandListener {
}
