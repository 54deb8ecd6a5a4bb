package unnamed;

/**
 * A connection opened through ConnectorFactory.
 */
public interface NetworkConnection {
}
