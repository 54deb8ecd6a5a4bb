/*
 * Always throws DataException instead of returning a connection, whatever the caller needs.
 */
package unnamed;

import java.io.IOException;

public final class ConnectorFactory {
   public static NetworkConnection openConnection() throws IOException {
      throw new DataException("Connector not yet implemented. Use JgCanvasNetwork API instead");
   }
}
