package unnamed;

/**
 * A connection type that adds nothing of its own.
 */
public interface Sink extends NetworkConnection {
}
