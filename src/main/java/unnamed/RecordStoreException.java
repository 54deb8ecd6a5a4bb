package unnamed;

/**
 * Parent of the bridge's record store exceptions.
 */
public class RecordStoreException extends Exception {
	public RecordStoreException() {
	}

	/**
	 * Without this constructor getMessage gives null.
	 */
	public RecordStoreException(String msg) {
		super(msg);
	}
}
