package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class ResourceOpener {

    private ResourceOpener() {
    }

    public static Player loadFromStream(InputStream is, String type) throws IOException, PlayerException {
        return MediaLoader.openStream(is, type);
    }

    public static Player loadFromPath(String path) throws IOException, PlayerException {
        return MediaLoader.open(path);
    }

}
