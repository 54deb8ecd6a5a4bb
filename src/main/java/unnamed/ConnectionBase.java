package unnamed;

/**
 * Marker interface joining connections to StateListener.
 */
public interface ConnectionBase extends StateListener {
}
