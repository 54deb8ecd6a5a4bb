package unnamed;

/**
 * Thrown when a record is larger than the store allows.
 */
public final class RecordSizeException extends RecordStoreException {
}
