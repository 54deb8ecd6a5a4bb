/*
 * Base record store: open goes through the RecordStoreManager of the current activity, while the
 * record methods here add, read and count nothing.
 */
package unnamed;

public class RecordStore {

    public static RecordStore open(String name, boolean create) throws RecordStoreException, RecordSizeException, RecordStoreNotFoundException {

        return RecordStoreManager.getInstance(ScreenReferenceTracker.getActivity()).openRecordStore(name, create);
    }

    public int addRecord(byte[] data, int offset, int length) throws RecordStoreNotOpenException, RecordStoreException, RecordSizeException {
        // Returns -1: the base store adds no record.
        return -1;
    }

    /**
     * SavedGame treats a null record like an empty store and keeps its defaults.
     */
    public byte[] getRecord(int id) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
        return null;
    }

    public void close() throws RecordStoreNotOpenException, RecordStoreException {
    }

    public int getNumRecords() throws RecordStoreNotOpenException {
        // SavedGame checks for more than zero records, so -1 reads as an empty store.
        return -1;
    }
}
