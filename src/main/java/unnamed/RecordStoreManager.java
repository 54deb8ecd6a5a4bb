/*
 * Process-wide singleton that keeps record stores in files in the app's private storage through
 * Context. openRecordStore loads a store from its file, or creates and saves an empty one if
 * asked, then marks it open. It also attaches the manager's listener and keeps the store in
 * openStores. saveRecordStore rewrites the whole file from the store's current contents.
 */
package unnamed;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

public final class RecordStoreManager
{
    private Hashtable openStores;
    private RecordListener listener;
    private Context context;
    private static RecordStoreManager instance;
    
    private RecordStoreManager(final Context context) {
        this.openStores = new Hashtable();
        this.listener = null;
        this.context = context;
    }
    
    /**
     * The first caller's Context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static RecordStoreManager getInstance(final Context context) {
        if (RecordStoreManager.instance == null) {
            RecordStoreManager.instance = new RecordStoreManager(context);
        }
        return RecordStoreManager.instance;
    }
    
    private void saveRecord(final String name, final PersistentRecordStore persistentRecordStore) throws RecordStoreException {
        try {
            // Mode 0 overwrites any existing file, so each save writes the full store instead of
            // appending.
            final DataOutputStream dataOutputStream = new DataOutputStream(this.context.openFileOutput(name, 0));
            try {
                persistentRecordStore.writeTo(dataOutputStream);
            }
            finally {
                dataOutputStream.close();
            }
        }
        catch (IOException ex) {
            // I/O failures surface as RecordStoreException carrying only the original message.
            throw new RecordStoreException(ex.getMessage());
        }
    }
    
    private PersistentRecordStore loadRecord(final String name) throws FileNotFoundException, RecordStoreException {
        PersistentRecordStore persistentRecordStore = null;
        try {
            // A missing file is rethrown so the caller can decide whether to create the store.
            // Other I/O errors, such as a cut or damaged file, fail the open.
            final DataInputStream dataInputStream = new DataInputStream(this.context.openFileInput(name));
            try {
                persistentRecordStore = new PersistentRecordStore(this, dataInputStream);
            }
            finally {
                dataInputStream.close();
            }
        }
        catch (FileNotFoundException cause) {
            throw cause;
        }
        catch (IOException ex) {
            throw new RecordStoreException(ex.getMessage());
        }
        return persistentRecordStore;
    }
    
    private static String getSuiteName() {
        return "";
    }
    
    public final int getMaxRecordSize() {
        // Upper bound that addRecord checks on the byte count, 1048576 bytes (1 MiB).
        return 1048576;
    }
    
    public final RecordStore openRecordStore(final String s, final boolean b) throws RecordStoreException {
        final String string = getSuiteName() + "." + s + ".rs";
        PersistentRecordStore persistentRecordStore;
        try {
            persistentRecordStore = this.loadRecord(string);
        }
        catch (FileNotFoundException ex) {
            // With b false a missing file throws RecordStoreNotFoundException naming the store.
            // With b true an empty store is created and written at once, so its file exists before
            // it is returned.
            if (!b) {
                throw new RecordStoreNotFoundException(s);
            }
            persistentRecordStore = new PersistentRecordStore(this, s);
            this.saveRecord(getSuiteName() + "." + s + ".rs", persistentRecordStore);
        }
        persistentRecordStore.open = true;
        if (this.listener != null) {
            persistentRecordStore.addListener(this.listener);
        }
        // Opening a name again replaces the earlier entry in openStores with the newly loaded
        // store.
        this.openStores.put(string, persistentRecordStore);
        this.onStoreEvent(8, s);
        return persistentRecordStore;
    }
    
    public final void onStoreEvent(final int n, final String s) {
        if (this.listener != null) {
            System.currentTimeMillis();
        }
    }
    
    public final void saveRecordStore(final PersistentRecordStore persistentRecordStore) throws RecordStoreNotOpenException, RecordStoreException {
        this.saveRecord(getSuiteName() + "." + persistentRecordStore.getName() + ".rs", persistentRecordStore);
    }
}
