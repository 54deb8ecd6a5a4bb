package unnamed;

/**
 * Listener of a player; nothing calls it.
 */
public interface PlayerListener {
}
