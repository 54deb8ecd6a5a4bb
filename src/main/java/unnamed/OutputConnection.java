package unnamed;

/**
 * A connection for output; it adds nothing of its own.
 */
public interface OutputConnection extends NetworkConnection {
}
