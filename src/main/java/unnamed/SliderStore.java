/*
 * Lazily created singleton holding up to five name and integer pairs read from the "sliders"
 * record store. Loading happens once, in the constructor. An empty store gets one empty record;
 * otherwise record 1 is decoded. Close errors are swallowed.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import main.GameMIDlet;

public final class SliderStore {
	public String[] names;
	public int[] values;
	private static SliderStore instance;

	private SliderStore(GameMIDlet dummy) throws IOException, RecordStoreException {
		this.names = new String[5];
		this.values = new int[5];
		this.load();
	}

	private synchronized void load() throws IOException, RecordStoreException {
		RecordStore conn = null;
		DataInputStream dis = null;
		try {
			conn = RecordStore.open("sliders", true);
			int size = conn.getNumRecords();
			if (size == 0) {
				conn.addRecord(null, 0, 0);
				dis = null;
			} else {
				byte[] streamData = conn.getRecord(1);
				if (streamData != null) {
					ByteArrayInputStream bais = new ByteArrayInputStream(
							streamData);
					dis = new DataInputStream(bais);
					// the two leading ints are not used
					dis.readInt();
					dis.readInt();
					// The third int is the pair count. Each pair is two UTF strings, and the
					// second is parsed as a decimal integer.
					for (int key = dis.readInt(), cnt = 0; cnt < key; ++cnt) {
						this.names[cnt] = dis.readUTF();
						this.values[cnt] = Integer.parseInt(dis.readUTF());
					}
				} else {
					dis = null;
				}
			}
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static synchronized SliderStore getInstance(GameMIDlet midlet)
			throws IOException, RecordStoreException {
		// If the constructor throws, instance stays null and the next call tries the load again.
		if (instance == null) {
			instance = new SliderStore(midlet);
		}
		return instance;
	}
}
