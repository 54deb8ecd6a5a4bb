package unnamed;

public class Connector {

    /**
     * Delegates to the record store manager of the current activity. The remaining methods are
     * defaults that report no data.
     */
    public static Connector open(String name, boolean create) throws GameException, EmptySprite, GameMessageException {

        return RecordStoreManager.getInstance(ScreenReferenceTracker.getActivity()).openRecordStore(name, create);
    }

    public int read(byte[] data, int offset, int length) throws EmptyTile, GameException, EmptySprite {
        // Returns -1, the usual end-of-stream result.
        return -1;
    }

    public byte[] readChunk(int id) throws EmptyTile, DefaultGameException, GameException {
        return null;
    }

    public void close() throws EmptyTile, GameException {
    }

    public int available() throws EmptyTile {
        return -1;
    }
}
