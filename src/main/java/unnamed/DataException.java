/*
 * IOException subclass, created with or without a detail message.
 */
package unnamed;

import java.io.IOException;

public final class DataException extends IOException {
	public DataException() {
	}

	public DataException(String msg) {
		super(msg);
	}
}
