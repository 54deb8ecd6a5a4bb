/*
 * ContentConnection extended with the HTTP response status code and reason phrase.
 */
package unnamed;

import java.io.IOException;

public interface HttpConnection extends ContentConnection {
    int getResponseCode() throws IOException;

    String getResponseMessage() throws IOException;
}
