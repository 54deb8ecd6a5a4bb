/*
 * Reads tagged data chunks from a stream. Each chunk starts with a four-character int id, and
 * readChunk chooses the class by that id. The constructor then reads a length, skips one more int,
 * and copies that many bytes into an in-memory buffer that getData returns.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RpChunk {
    /**
     * fourCC packs each char into one byte of the int, first char highest; for example, 'R', 'P',
     * 'H', 'e' gives 0x52504865.
     */
    public static final int chunkIdPRP = fourCC('%', 'R', 'P', '%');

    public static final int chunkIdVFSO = fourCC('V', 'F', 'S', 'O');

    public static final int chunkIdFSLM = fourCC('F', 'S', 'L', 'M');

    public static final int chunkIdRPHe = fourCC('R', 'P', 'H', 'e');

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final DataOutputStream bufferOut = new DataOutputStream(buffer);
    private final int chunkId;

    public RpChunk(int id, DataInputStream stream) throws IOException {
        this.chunkId = id;
        // readFully throws EOFException if the stream ends before length bytes have been read.
        final int length = stream.readInt();
        stream.readInt();
        final byte[] data = new byte[length];
        stream.readFully(data);
        this.bufferOut.write(data);
    }

    public static int fourCC(char c0, char c1, char c2, char c3) {
        return c0 << 24 | c1 << 16 | c2 << 8 | c3;
    }

    /**
     * Only the VFSO, RPHe and FSLM ids are accepted; any other, including %RP%, throws an
     * IOException that names the id as text.
     */
    public static RpChunk readChunk(DataInputStream stream) throws IOException {
        final int id;
        RpChunk chunk;
        if (chunkIdVFSO == (id = stream.readInt())) {
            chunk = new MimeTypeTable(stream);
        } else if (chunkIdRPHe == id) {
            chunk = new RpChunk(chunkIdRPHe, stream);
        } else {
            if (chunkIdFSLM != id) {
                throw new IOException("Unknown RP chunk id '"
                        + fourCCToString(id) + "'");
            }

            chunk = new RpChunk(chunkIdFSLM, stream);
        }

        return chunk;
    }

    /**
     * Index 0 takes the high byte, so the string comes out in the order of fourCC.
     */
    public static String fourCCToString(int id) {
        final byte[] bytes = new byte[4];

        for (int index = 0; index < 4; ++index) {
            bytes[index] = (byte) (id >> (3 - index) * 8 & 255);
        }

        return new String(bytes);
    }

    public final boolean matchesId(int id) {
        return this.chunkId == id;
    }

    /**
     * toByteArray returns a new copy on every call.
     */
    public final byte[] getData() throws IOException {
        return this.buffer.toByteArray();
    }
}
