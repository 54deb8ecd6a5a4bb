/*
 * Extends NetworkConnection with one method opening an InputStream, which may throw IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public interface InputConnection extends NetworkConnection {
      InputStream openStream() throws IOException;
}
