package unnamed;

/**
 * Listener of a Worker2; nothing calls it.
 */
public interface Listener2 {
}
