/*
 * Static pass-throughs that create an AudioPlayer through MediaLoader, either from a stream with a
 * content type or from a path.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class ResourceOpener {

    private ResourceOpener() {
    }

    public static AudioPlayer loadFromStream(InputStream is, String type) throws IOException, PlayerException {
        return MediaLoader.createFromStream(is, type);
    }

    public static AudioPlayer loadFromPath(String path) throws IOException, PlayerException {
        return MediaLoader.create(path);
    }

}
