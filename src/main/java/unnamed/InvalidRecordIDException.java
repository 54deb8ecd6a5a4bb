/*
 * Record store exception without a message, raised for a record id the store lacks.
 */
package unnamed;

public final class InvalidRecordIDException extends RecordStoreException {
	public InvalidRecordIDException() {
	}
}
