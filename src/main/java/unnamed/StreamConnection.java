package unnamed;

/**
 * A connection that is both an InputConnection and an OutputConnection; it adds no members.
 */
public interface StreamConnection extends InputConnection, OutputConnection
{
}
