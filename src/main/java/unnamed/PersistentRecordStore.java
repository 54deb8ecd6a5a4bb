/*
 * Record store that keeps byte arrays in memory under Integer ids and saves itself through its
 * RecordStoreManager. It is built empty from a name or read back from a stream in the format
 * writeTo produces. addRecord copies the data, assigns the next id, updates the counters and has
 * the manager save the whole store. Record reads, counts, getName, addRecord and close throw
 * RecordStoreNotOpenException unless open is set. Map access is synchronized on the store.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class PersistentRecordStore extends RecordStore
{
    public Hashtable records;
    /**
     * Incremented by each addRecord and saved with the store.
     */
    private int writeCount;
    private long lastModified;
    /**
     * Starts at 1, and addRecord only ever increments it, so ids are handed out in rising order.
     */
    private int nextRecordId;
    /**
     * Neither field is written by writeTo; the stream constructor starts with an empty listener
     * list.
     */
    private transient Vector listeners;
    private transient RecordStoreManager manager;
    private String recordName;
    /**
     * Set by RecordStoreManager.openRecordStore and cleared by close; it is not part of the stored
     * data.
     */
    public transient boolean open;
    
    public PersistentRecordStore(final RecordStoreManager manager, final String s) {
        this.records = new Hashtable();
        this.writeCount = 0;
        this.lastModified = 0L;
        this.nextRecordId = 1;
        this.listeners = new Vector();
        this.manager = manager;
        // Names longer than 32 characters are cut to their first 32.
        if (s.length() <= 32) {
            this.recordName = s;
        }
        else {
            this.recordName = s.substring(0, 32);
        }
        this.open = false;
    }
    
    public PersistentRecordStore(final RecordStoreManager manager, final DataInputStream dataInputStream) throws IOException {
        this.records = new Hashtable();
        this.writeCount = 0;
        this.lastModified = 0L;
        this.nextRecordId = 1;
        this.listeners = new Vector();
        this.manager = manager;
        // Header fields must be read in the order writeTo writes them: name, write count,
        // last-modified time, next id.
        this.recordName = dataInputStream.readUTF();
        this.writeCount = dataInputStream.readInt();
        this.lastModified = dataInputStream.readLong();
        this.nextRecordId = dataInputStream.readInt();
        // records follow until the end of the stream
        try {
            while (true) {
                final int int1 = dataInputStream.readInt();
                // A stream that ends partway through a record also ends the loop via EOFException,
                // dropping that partial record.
                final byte[] array = new byte[dataInputStream.readInt()];
                dataInputStream.readFully(array);
                this.records.put(new Integer(int1), array);
            }
        }
        catch (EOFException ex) {}
    }
    
    /**
     * Copies the whole record into array starting at n and returns its length. The caller must
     * leave room for that many bytes after n, or arraycopy throws. Listeners are told after the
     * lock is released.
     */
    private int readRecord(final int value, final byte[] array, final int n) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
        int recordSize;
        synchronized (this) {
            recordSize = this.getRecordSize(value);
            System.arraycopy(this.records.get(new Integer(value)), 0, array, n, recordSize);
        }
        this.notifyListeners(2, value);
        return recordSize;
    }
    
    private void notifyListeners(final int event, final int recordId) {
        System.currentTimeMillis();
        if (this.listeners != null) {
            final Enumeration elements = this.listeners.elements();
            while (elements.hasMoreElements()) {
                elements.nextElement();
            }
        }
    }
    
    private int getRecordSize(final int n) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
        if (!this.open) {
            throw new RecordStoreNotOpenException();
        }
        synchronized (this) {
            // An unknown id throws InvalidRecordIDException rather than returning null.
            final byte[] array = (byte[]) this.records.get(new Integer(n));
            if (array == null) {
                throw new InvalidRecordIDException();
            }
            return array.length;
        }
    }
    
    @Override
    public final int addRecord(final byte[] array, final int n, final int n2) throws RecordStoreNotOpenException, RecordStoreException, RecordSizeException {
        // n is the offset into array and n2 the byte count. A null array passes only when n2 is
        // not positive, and n2 of 0 then stores an empty record. Any n2 above the manager's limit
        // throws RecordSizeException.
        if (!this.open) {
            throw new RecordStoreNotOpenException();
        }
        if (array == null && n2 > 0) {
            throw new NullPointerException();
        }
        if (n2 > this.manager.getMaxRecordSize()) {
            throw new RecordSizeException();
        }
        final byte[] array2 = new byte[n2];
        if (array != null) {
            System.arraycopy(array, n, array2, 0, n2);
        }
        int nextRecordId;
        synchronized (this) {
            // Example: with nextRecordId 3 the record is stored under 3, 3 is returned and the
            // field becomes 4. The save and notice run after the lock is released.
            this.records.put(new Integer(this.nextRecordId), array2);
            ++this.writeCount;
            nextRecordId = this.nextRecordId++;
            this.lastModified = System.currentTimeMillis();
        }
        this.manager.saveRecordStore(this);
        this.notifyListeners(1, nextRecordId);
        return nextRecordId;
    }
    
    public final void writeTo(final DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeUTF(this.recordName);
        dataOutputStream.writeInt(this.writeCount);
        dataOutputStream.writeLong(this.lastModified);
        dataOutputStream.writeInt(this.nextRecordId);
        // Records are written in the Hashtable's enumeration order, not by id. The stream
        // constructor puts them back into a map, so the order does not matter.
        final Enumeration<Integer> keys = this.records.keys();
        while (keys.hasMoreElements()) {
            final Integer value = keys.nextElement();
            dataOutputStream.writeInt(value);
            final byte[] array = (byte[]) this.records.get(value);
            dataOutputStream.writeInt(array.length);
            dataOutputStream.write(array);
        }
    }
    
    public final void addListener(final RecordListener recordListener) {
        if (!this.listeners.contains(recordListener)) {
            this.listeners.addElement(recordListener);
        }
    }
    
    public final String getName() throws RecordStoreNotOpenException {
        if (!this.open) {
            throw new RecordStoreNotOpenException();
        }
        return this.recordName;
    }
    
    @Override
    public final byte[] getRecord(final int n) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
        byte[] array;
        // The size lookup and copy share one lock, so the array fits the record even if another
        // thread adds records.
        synchronized (this) {
            array = new byte[this.getRecordSize(n)];
            this.readRecord(n, array, 0);
        }
        // An empty record is returned as null, not as a zero-length array.
        return (array.length < 1) ? null : array;
    }
    
    @Override
    public final void close() throws RecordStoreNotOpenException, RecordStoreException {
        if (!this.open) {
            throw new RecordStoreNotOpenException();
        }
        if (this.listeners != null) {
            this.listeners.removeAllElements();
        }
        // getName requires the store to be open, so the event is raised before open is cleared.
        this.manager.onStoreEvent(9, this.getName());
        this.open = false;
    }
    
    @Override
    public final int getNumRecords() throws RecordStoreNotOpenException {
        if (!this.open) {
            throw new RecordStoreNotOpenException();
        }
        synchronized (this) {
            return this.records.size();
        }
    }
}
