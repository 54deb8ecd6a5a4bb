/*
 * Loads chunked resource packs. openPackStream checks the PRP marker and version 4, reads the
 * chunk table and parses the RPHe chunk with readHeader. It then either keeps the VFSO chunk as an
 * index into separate part files, or joins every part file listed in the FSLM chunk into data.
 * Pack IDs outside the bitmask fall back to the plain ResourcePack behaviour. getPath, loadImage
 * and readResource call ensurePack first and use index when it is set, otherwise they defer to the
 * superclass. The chunks array is cleared once a load succeeds.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Resource pack stored in the chunked RP format. The chunk table lists the
 * chunks of the pack file; resource data is either indexed by an index chunk
 * or stored in separate part files.
 */
public final class ChunkedResourcePack extends AltScreen {

    private RpChunk[] chunks;
    private MimeTypeTable index;

    /**
     * Loads the data of all part files of the pack into one array, in the order
     * given by the sizes chunk.
     */
    private void loadDataChunks(int resourcePackId) throws IOException {
        // The FSLM chunk holds the total size, then the number of parts, then one int size for
        // each part. Part files are numbered from 1, and each is read fully at the running offset.
        // The part sizes must add up to no more than the total, or readFully fails.
        RpChunk rpChunk = requireChunk(RpChunk.chunkIdFSLM);
        DataInputStream is = new DataInputStream(new ByteArrayInputStream(rpChunk.getData()));
        // Setting this flag makes getOffset and getData treat data as one contiguous block, with
        // each resource found by summing the header sizes that come before it.
        usesChunks = true;
        int totalSize = is.readInt();
        data = new byte[totalSize];
        int chunkCount = is.readInt();
        int[] chunkSizes = new int[chunkCount];
        for (int i = 0; i < chunkSizes.length; i++) {
            chunkSizes[i] = is.readInt();
        }
        int offset = 0;
        for (int i = 0; i < chunkSizes.length; i++) {
            String originalPath = resolvePath(resourcePackId, (i + 1));
            DataInputStream ds = openResource(originalPath);
            try {
                ds.readFully(data, offset, chunkSizes[i]);
            } finally {
                ds.close();
            }
            offset += chunkSizes[i];
        }
    }

    private boolean hasChunk(int fourCCInt) {
        return findChunk(fourCCInt) != null;
    }

    /**
     * Linear search that returns the first chunk whose ID matches, or null, which hasChunk and
     * requireChunk rely on.
     */
    private RpChunk findChunk(int fourCCInt) {
        RpChunk foundChunk = null;
        for (int i = 0; i < chunks.length; i++) {
            RpChunk chunk = chunks[i];
            if (chunk.matchesId(fourCCInt)) {
                foundChunk = chunk;
                break;
            }
        }
        return foundChunk;
    }

    private RpChunk requireChunk(int fourCC) throws IOException {
        RpChunk chunk = findChunk(fourCC);
        if (chunk == null) {
            throw new IOException("Missing RP chunk '" + RpChunk.fourCCToString(fourCC) + "'");
        }
        return chunk;
    }

    private void loadIndex() throws IOException {
        usesChunks = false;
        index = (MimeTypeTable) requireChunk(RpChunk.chunkIdVFSO);
    }

    private static void verifyHeader(DataInputStream is) throws IOException {
        int chunkHeader = is.readInt();
        if (chunkHeader != RpChunk.chunkIdPRP) {
            throw new IOException("Invalid chunked RP file marker, expecting '"
                    + RpChunk.fourCCToString(RpChunk.chunkIdPRP) + "' instead of '"
                    + RpChunk.fourCCToString(chunkHeader) + "'");
        }
        // readChar reads two bytes as an unsigned value, so the version must be exactly 4.
        char version = is.readChar();
        if (version != 4) {
            throw new IOException("Invalid RP version, expecting '" + 4 + "' instead of '" + version + "'");
        }
    }

    private void readChunkTable(DataInputStream is) throws IOException {
        // The count is an unsigned 16-bit value, so the table can hold from 0 to 65535 chunks.
        int chunkCount = is.readChar();
        /* Chunk table */
        chunks = new RpChunk[chunkCount];
        for (int i = 0; i < chunkCount; i++) {
            chunks[i] = RpChunk.readChunk(is);
        }
    }

    private static void closeQuietly(DataInputStream is) {
        try {
            is.close();
        } catch (Exception ignored) {
        }
    }

    @Override
    public String getPath(int id) {
        String path = null;
        ensurePack(id);
        if (index != null) {
            // The index gives the part-file number and the MIME type, and the type is used as the
            // file extension of the path.
            int j = index.getCharValue(id);
            String mimeType = index.getMimeType(id);
            path = buildPath(activePackId, j, mimeType);
        } else {
            path = super.getPath(id);
        }
        return path;
    }

    @Override
    public DataInputStream openPackStream(int id) {
        DataInputStream stream = null;
        chunks = null;
        index = null;

        // Bit id-1 of the mask selects the chunked format. With 0x1403ff that means pack IDs 1 to
        // 10, 19 and 21; IDs above 32 always go to the superclass.
        boolean isAlternativeScreen = (id <= 32 ? (0x1403ff & 1 << id - 1) != 0 : false);

        if (isAlternativeScreen) {
            String path = resolvePath(id, 0);
            suppressMissing = true; // do not fail if missing
            DataInputStream is = openResource(path);
            suppressMissing = false;
            try {
                verifyHeader(is);
                readChunkTable(is);
                RpChunk header = requireChunk(RpChunk.chunkIdRPHe);
                // The RPHe header must not read an inline data block, because the resource bytes
                // come from the index or from the part files.
                keepData = false;
                DataInputStream chunkHeader = new DataInputStream(new ByteArrayInputStream(header.getData()));
                if (!readHeader(chunkHeader)) {
                    throw new IOException("Invalid resource pack header");
                }
                if (hasChunk(RpChunk.chunkIdVFSO)) { // index found
                    loadIndex();
                } else {
                    loadDataChunks(id);
                }
                // Returning null tells ensurePack that the header has already been read, so
                // ensurePack only records the pack as active.
                stream = null;
                closeQuietly(is);
                chunks = null; // they are no longer needed
            } catch (Exception e) {
                closeQuietly(is);
                e.printStackTrace();
                throw new RuntimeException(e.toString());
            }
        } else {
            stream = super.openPackStream(id);
        }

        return stream;
    }

    @Override
    public GameImage loadImage(int id, byte[] colors) {
        ensurePack(id);
        GameImage image = null;
        // An uncoloured image whose data starts at offset 0 of its own part file is loaded
        // straight from that path. Recoloured images, and images at a non-zero offset, go to the
        // superclass, which works on the bytes.
        if ((colors == null) && (index != null)) {
            id &= 1023; // 0x3FF
            if (index.getIntValue(id) == 0) { // resource starts at the beginning of its file
                try {
                    image = GameImage.createImage(buildPath(activePackId, index.getCharValue(id), index.getMimeType(id)));
                } catch (IOException e) {
                    throw new RuntimeException(e.toString());
                }
            }
        }
        return image == null ? super.loadImage(id, colors) : image;
    }

    @Override
    public void readResource(int id, byte[] buffer) {
        // The pack is made current first, so getPath below cannot change the index checked here.
        ensurePack(id);
        if (index == null) {
            super.readResource(id, buffer);
            return;
        }
        // The stream is closed on both the success path and the failure path, through
        // closeQuietly.
        DataInputStream is = openResource(getPath(id));
        try {
            int offset = index.getIntValue(id);
            if (offset != 0) {
                is.skipBytes(offset);
            }
            is.readFully(buffer, 0, buffer.length);
        } catch (Exception ex) {
            // The error is reported without its original stack trace, as an unchecked exception.
            closeQuietly(is);
            throw new RuntimeException(ex.toString());
        }
        closeQuietly(is);
    }
}
