package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The saved game: the coins (MainGame.continueCoins) and level (MainGame.continueLevel) of the last
 * level started, kept in record 1 of a record store so that Continue works after a restart.
 */
public final class SavedGame {
	private static final String STORE = "savedgame";
	/** Nothing is saved before init has loaded the save, so an early exit keeps it. */
	private boolean loaded;

	/**
	 * Loads the saved coins and level; nothing is changed when none were saved.
	 */
	public final void init() {
		// Set before the read, so once init has run, later saves may overwrite the store even if
		// the read failed or found nothing.
		this.loaded = true;
		byte[] data = readRecord(STORE);
		if (data != null) {
			try {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
				MainGame.continueCoins = in.readInt();
				// One signed byte: levels above 127 wrap, so 200 reads back as -56.
				MainGame.continueLevel = in.readByte();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void refresh() {
		if (!this.loaded) {
			return;
		}
		// Writes coins, then the level, in the order init reads them.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(MainGame.continueCoins);
			out.writeByte(MainGame.continueLevel);
		} catch (Exception e) {
		}
		writeRecord(STORE, bytes.toByteArray());
	}

	/**
	 * Record 1 of the store, or null when it has none.
	 */
	private static byte[] readRecord(String store) {
		try {
			// Opened with create set, so a missing store comes back empty and the method returns
			// null.
			RecordStore conn = RecordStore.open(store, true);
			byte[] data = conn.getNumRecords() > 0 ? conn.getRecord(1) : null;
			conn.close();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Adds record 1 to an empty store, or replaces it, and saves the store.
	 */
	public static void writeRecord(String store, byte[] data) {
		try {
			// The cast requires the manager to return a PersistentRecordStore; a
			// ClassCastException is caught below and printed.
			PersistentRecordStore conn = (PersistentRecordStore) RecordStore.open(store, true);
			if (conn.getNumRecords() == 0) {
				conn.addRecord(data, 0, data.length);
			} else {
				// Replacing goes through the map, not addRecord, so the store is saved explicitly
				// here.
				conn.records.put(Integer.valueOf(1), data);
				RecordStoreManager.getInstance(ScreenReferenceTracker.getActivity()).saveRecordStore(conn);
			}
			conn.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
