package unnamed;

/**
 * Marker type combining Listener and Sink; it adds no members.
 */
public interface StateListener extends Listener, Sink
{
}
