/*
 * Keeps one active resource pack at a time and serves resources by ID. The upper bits of an ID (id
 * >> 10) name the pack, and the low ten bits (id & 1023) name the resource in it. Most accessors
 * call ensurePack, which resets state and reads the header when a different non-zero pack is
 * requested. readHeader decodes per-resource sizes and types, and reads the whole data block when
 * keepData is set. With usesChunks, resources lie back to back in data; otherwise each is read
 * from its own file through readResource.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Loads resources from resource pack files.
 */
public class ResourcePack {

    /**
     * Current active Resource Pack ID, -1 if none.
     */
    public static int activePackId = -1;
    public boolean usesChunks;
    public boolean suppressMissing;
    public int[] sizes;
    public byte[] data;
    public byte[] types;
    public boolean keepData;

    /**
     * Shared by buildPath and openResource. Each of them resets the length first and copies the
     * text out with toString before returning.
     */
    private static StringBuffer pathBuffer = new StringBuffer(8);

    // Builds the path of a resource pack file
    public static String buildPath(int rpId, int fileId, String mimeType) {
        pathBuffer.setLength(0);
        pathBuffer.append("/res/raw").append('/');
        pathBuffer.append("rp");
        GameEngine.appendInt(pathBuffer, rpId);
        // A fileId of -1 names the pack file itself (rpN.rp). Any other value names a part file
        // (rpNpartM), and the extension defaults to "rp".
        if (fileId != -1) {
            pathBuffer.append("part");
            GameEngine.appendInt(pathBuffer, fileId);
        }
        pathBuffer.append('.').append(mimeType == null ? "rp" : mimeType);
        return pathBuffer.toString();
    }

    public static String describeId(int id) {
        String msg = "";
        int rpId;
        // IDs below 1024 are taken as relative to the active pack. For example, with pack 3
        // active, id 5 becomes 3 << 10 | 5 = 3077, which is reported as pack 3, file 5.
        if (activePackId != -1 && id < 1024) {
            id = ((activePackId << 10) | id);
        }
        rpId = (id >> 10);
        msg += " resourceId:" + id;
        if (rpId != 0) {
            msg += " (pack:" + rpId + ", file:" + (id & 1023) + ")";
        }
        return msg;
    }

    public final int getSizeFast(int id) {
        ensurePack(id);
        // The buffer and start offset are left in the GameEngine statics so the caller can read
        // the bytes directly. Only the size is returned.
        id &= 1023;
        GameEngine.inputBuffer = getData(id);
        GameEngine.inputPos = getOffset(id);
        return sizes[id];
    }

    public final DataInputStream openStream(int id) {
        ensurePack(id);
        id &= 1023;
        return Resources.toDataStream(getData(id), getOffset(id), sizes[id]);
    }

    public final byte getType(int id) {
        ensurePack(id);
        id &= 1023;
        if (activePackId < 0) {
            GameEngine.rethrowWithContext(null, "There is no active resource pack");
        }
        if (types.length <= id) {
            GameEngine.rethrowWithContext(null, "Resources.getType id:" + id + " > the number of available resources");
        }
        return types[id];
    }

    public String getPath(int id) {
        // In chunked mode a resource has no file of its own, so the result is null. Otherwise the
        // pack comes from the upper bits and the part number from the low ten bits.
        return !usesChunks ? resolvePath(id >> 10, id & 1023) : null;
    }

    public DataInputStream openPackStream(int rpId) {
        // These flags make readHeader also load the inline data block, so resources are served
        // from memory.
        usesChunks = true;
        keepData = true;
        return openResource(resolvePath(rpId, -1));
    }

    public final int getOffset(int id) {
        ensurePack(id);
        id &= 1023;
        // The offset is the sum of the sizes of all earlier resources. For example, with sizes
        // {10, 20, 5}, resource 2 starts at 30.
        if (usesChunks) {
            int offset = 0;
            while (--id >= 0) {
                offset += sizes[id];
            }
            return offset;
        } else {
            return 0;
        }
    }

    public final byte[] getData(int id) {
        ensurePack(id);
        return (usesChunks ? data : getBytes(id));
    }

    public final void ensurePack(int id) {
        int rpId = (id >> 10);
        // A pack ID of 0 means the ID is relative to whatever pack is active, so nothing is
        // reloaded. A negative pack ID only resets, which leaves no pack active.
        if (rpId != 0 && rpId != activePackId) {
            // Clearing the old state first means a failed load cannot leave the previous pack's
            // sizes or data in place.
            reset();
            if (rpId > 0) {
                try {
                    DataInputStream dis = openPackStream(rpId);
                    if (dis != null) {
                        boolean read = readHeader(dis);
                        dis.close();
                        if (!read) {
                            throw new Exception("Invalid resource pack header");
                        }
                    }
                } catch (Exception ex) {
                    GameEngine.rethrowWithContext(ex, "Activating resource pack RP" + rpId + ".rp");
                }
                // readHeader leaves activePackId at 0, so the requested pack ID is recorded here,
                // after the header has been read.
                activePackId = rpId;
            }
        }
    }

    public final void reset() {
        sizes = null;
        types = null;
        data = null;
        activePackId = -1;
        // The previous pack's arrays are released before the next pack is loaded, so both packs
        // never have to fit in memory at once.
        System.gc();
        System.runFinalization();
    }

    public GameImage loadImage(int id, byte[] colors) {
        ensurePack(id);
        id &= 1023;
        byte[] gamedata = getData(id);
        int offset = getOffset(id);
        // swapPalettes2 exchanges bytes between the image and colors. The first call installs the
        // new palette and keeps the original in colors, and the second call restores both arrays.
        // With null colors, both calls do nothing.
        Resources.swapPalettes2(gamedata, offset, colors);
        GameImage image = Resources.createImage(gamedata, offset, sizes[id]);
        Resources.swapPalettes2(gamedata, offset, colors);
        return image;
    }

    public void readResource(int id, byte[] buffer) {
        // The resource number is used as the part-file number of the active pack, giving rpNpartM.
        DataInputStream is = openResource(resolvePath(activePackId, id));
        try {
            is.readFully(buffer, 0, buffer.length);
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        } finally {
            // release resources associated with said file stream
            try {
                is.close();
            } catch (Exception ex) {
            }
        }
    }

    public final boolean readHeader(DataInputStream is) {
        boolean success;
        reset();
        // During parsing the pack ID is 0, so a failure ends with reset, and activePackId is -1
        // afterwards.
        activePackId = 0;
        try {
            int firsTByte = is.read();
            int firstSize = 0;
            if (firsTByte < 0) {
                throw new Exception("End of resource pack stream reached on first byte");
            }
            // The high nibble is the format and the low bit picks the width of the size entries.
            // For example, 0x41 means format 4 with 4-byte sizes, and 0x40 means format 4 with
            // 2-byte sizes.
            int format = firsTByte >> 4;
            // version 0 is treated as version 3
            if (format == 0) {
                format = 3;
            }
            // Decoder currently only supports version 4.
            if (4 != format) {
                // The formats 0 to 3 are all reported together, since 0 has already been changed
                // to 3.
                String f = "" + format;
                if (format == 3) {
                    f = "1, 2 or 3";
                }
                throw new Exception("Decoding a resource pack of version:" + f + " with build decoder of RESOURCE_PACK_VERSION:4");
            }
            // bytes per size entry: 2 or 4
            firstSize = (1 + (firsTByte & 1)) << 1;
            int numberOfFiles = is.readChar();
            // Sanity check
            if ((numberOfFiles < 0) || (numberOfFiles > 1023)) {
                throw new Exception("Pack has an invalid number of resources:" + numberOfFiles);
            }
            // Decode sizes
            byte[] sizesBuffer = new byte[firstSize * numberOfFiles];
            // The size table comes right after the count, with each entry stored big-endian.
            is.readFully(sizesBuffer);
            sizes = new int[numberOfFiles];
            int bufferIndex = 0;
            int storageRequirements = 0;
            for (int i = 0; i < numberOfFiles; i++) {
                // The bytes are built most-significant first. For example, the 2-byte entry 0x01
                // 0x02 gives 258.
                for (int j = (firstSize - 1); j >= 0; j--, bufferIndex++) {
                    sizes[i] |= ((sizesBuffer[bufferIndex] & 255) << (j << 3));
                }
                storageRequirements += sizes[i];

                if (sizes[i] < 0 || sizes[i] > 8388608) {
                    throw new Exception("Pack resource size:" + sizes[i] + " is negative or exceeds maximum size of 8388608");
                }

                // The running total is checked after every entry, so an overflow to a negative
                // number is rejected as well.
                if (storageRequirements < 0 || storageRequirements > 67108864) {
                    throw new Exception("Pack size:" + storageRequirements + " is negative or exceeds maximum size of 67108864");
                }
            }
            // Decode types
            types = new byte[numberOfFiles];
            // One type byte follows for each resource, in the same order as the sizes.
            is.readFully(types);
            for (int i = 0; i < numberOfFiles; i++) {
                if (types[i] == -10) {
                    throw new Exception("Trying to decode a resource pack using JNG format, JNG is not supported by this implementation");
                }
            }
            if (keepData) {
                // The data block starts with its own int length, and that length is not checked
                // against the sum of the sizes.
                int rpSize = is.readInt();
                data = new byte[rpSize];
                is.readFully(data);
            }
            return true;
        } catch (Exception ex) {
            reset();
            success = false;
        }
        return success;
    }

    public final byte[] getBytes(int id) {
        ensurePack(id);
        id &= 1023; // 0x3FF
        // A new array of the resource's size is always returned. In chunked mode it is copied from
        // data; otherwise it is read from the resource's part file.
        byte[] ret = new byte[sizes[id]];
        if (usesChunks) {
            System.arraycopy(data, getOffset(id), ret, 0, ret.length);
        } else {
            // read resource from the currently loaded resource pack
            readResource(id, ret);
        }
        return ret;
    }

    /**
     * Returns the size of the specified resource, activating its pack if needed.
     *
     * @return Length of resource n
     */
    public final int getSize(int id) {
        ensurePack(id);
        id &= 1023;
        if (activePackId < 0) {
            GameEngine.rethrowWithContext(null, "There is no active resource pack");
        }
        if (sizes.length <= id) {
            GameEngine.rethrowWithContext(null, "Resources.getSize id:" + id + " > the number of available resources");
        }
        return sizes[id];
    }

    /**
     * Opens a resource below /res/raw; relative paths are prefixed with it.
     *
     * @return InputStream configured with specified path, or null if not found.
     */
    public final DataInputStream openResource(String path) {
        // The path is lowercased and put under /res/raw unless it already starts there. For
        // example, "Snd/a.mid" becomes "/res/raw/snd/a.mid".
        String resourcePath = path.toLowerCase();
        if (!resourcePath.startsWith("/res/raw")) {
            StringBuffer buffer = pathBuffer;
            buffer.setLength(0);
            buffer.append("/res/raw");
            if (!resourcePath.startsWith("/")) {
                buffer.append('/');
            }
            buffer.append(resourcePath);
            resourcePath = buffer.toString();
        }
        InputStream stream = getClass().getResourceAsStream(resourcePath);
        // When suppressMissing is set, a resource that is not found gives null instead of an
        // error.
        if ((stream == null) && !suppressMissing && (stream == null)) {
            GameEngine.rethrowWithContext(null, "Fatal error: getStreamFromFile(" + resourcePath + ") = null");
        }
        return stream != null ? new DataInputStream(stream) : null;
    }

    public final String resolvePath(int rpId, int resourceId) {
        return buildPath(rpId, resourceId, null);
    }
}
