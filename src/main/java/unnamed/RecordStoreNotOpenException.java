/*
 * Record store exception without a message, declared by RecordStore's record methods.
 */
package unnamed;

public final class RecordStoreNotOpenException extends RecordStoreException {
}
