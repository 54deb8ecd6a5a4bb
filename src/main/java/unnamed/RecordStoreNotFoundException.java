/*
 * Record store exception for a store that can't be found, with or without a message.
 */
package unnamed;

public final class RecordStoreNotFoundException extends RecordStoreException {
	public RecordStoreNotFoundException() {
	}

	public RecordStoreNotFoundException(String msg) {
		super(msg);
	}
}
