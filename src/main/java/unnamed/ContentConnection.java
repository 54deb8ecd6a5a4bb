package unnamed;

/**
 * A StreamConnection; it adds no members.
 */
public interface ContentConnection extends StreamConnection {
}
