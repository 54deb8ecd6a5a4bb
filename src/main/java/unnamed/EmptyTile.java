package unnamed;

public final class EmptyTile extends GameException {
}
