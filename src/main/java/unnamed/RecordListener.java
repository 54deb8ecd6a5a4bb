package unnamed;

/**
 * Listener of a record store; nothing calls it.
 */
public interface RecordListener {
}
