package unnamed;

/**
 * Seek step of a MediaListener; always passed as null.
 */
public final class SeekTask {
}
