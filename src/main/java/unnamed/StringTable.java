/*
 * Table of strings loaded from a stream as UTF-8 bytes and decoded on request. The constructor
 * reads a count, then for each string a length and its bytes into one array, recording each start
 * offset plus a final end offset. getString finds a string's bytes from neighbouring offsets and
 * decodes them into a buffer.
 */
package unnamed;

import java.io.DataInputStream;

public final class StringTable {
    private static StringBuffer sharedBuffer;
    private String[] strings;
    private int count;
    private byte[] data;
    private int[] offsets;
    private char[] shortOffsets;

    public StringTable(DataInputStream in, int totalSize) {
        try {
            this.count = in.readChar();
            this.count++;
            // Offsets fit in chars when the whole table is at most 65535 bytes, which halves the
            // size of the offset array.
            if (totalSize <= 65535) {
                this.shortOffsets = new char[this.count];
            } else {
                this.offsets = new int[this.count];
            }
            // The byte array excludes the two-byte count and each string's two-byte length: 3
            // strings in 50 bytes leave 42 data bytes.
            this.data = new byte[totalSize - (this.count << 1)];
            this.count--;
            int position = 0;
            for (int i = 0; i < this.count; i++) {
                if (this.shortOffsets != null) {
                    this.shortOffsets[i] = (char) position;
                } else {
                    this.offsets[i] = position;
                }
                int len = in.readShort();
                if (len > 0) {
                    in.readFully(this.data, position, len);
                }
                position += len;
            }
            // The extra final offset marks the end of the last string, so getLength(i) can
            // subtract offset i from offset i+1 for every i.
            if (this.shortOffsets != null) {
                this.shortOffsets[this.count] = (char) position;
            } else {
                this.offsets[this.count] = position;
            }
        } catch (Exception e) {
            GameEngine.rethrowWithContext(e, "new Translation()");
        }
    }

    private int getOffset(int index) {
        return this.shortOffsets != null ? this.shortOffsets[index] : this.offsets[index];
    }

    private int getLength(int index) {
        int len;
        if (this.shortOffsets != null) {
            len = this.shortOffsets[index + 1] - this.shortOffsets[index];
            if (this.shortOffsets[0] != 0) {
                len -= 2;
            }
        } else {
            len = this.offsets[index + 1] - this.offsets[index];
            if (this.offsets[0] != 0) {
                len -= 2;
            }
        }
        return len;
    }

    private StringBuffer decode(int index, StringBuffer out) {
        // The buffer is emptied first, so a reused buffer holds only this string.
        out.setLength(0);
        return decodeAt(index, out, 0);
    }

    private StringBuffer decodeAt(int index, StringBuffer out, int insertPos) {
        StringBuffer result;
        if (this.strings != null) {
            result = out.insert(insertPos, this.strings[index]);
        } else {
            int offset = getOffset(index);
            int length = getLength(index);
            try {
                decodeUtf8(this.data, offset, length, out, insertPos);
            } catch (Exception ex) {
                GameEngine.rethrowWithContext(ex, "textsGet textId:" + index);
            }
            result = out;
        }
        return result;
    }

    private static void decodeUtf8(byte[] src, int srcOffset, int byteLength, StringBuffer dst, int pos) {
        int i = 0;
        // Leading ASCII bytes are copied directly until the first byte above 127.
        while (i < byteLength && (src[srcOffset + i] & 255) <= 127) {
            i++;
            dst.insert(pos, (char) (src[(i - 1) + srcOffset] & 255));
            pos++;
        }
        while (i < byteLength) {
            int b = src[srcOffset + i] & 255;
            i++;
            char decoded;
            // The high nibble picks the sequence: 0–7 is one byte, 12–13 two bytes and 14 three
            // bytes. Continuation bytes and 4-byte leads (8–11, 15) become char 0.
            switch (b >> 4) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    decoded = (char) b;
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                default:
                    decoded = 0;
                    break;
                case 12:
                case 13:
                    // Two-byte form: lead 0xC3 followed by 0xA9 gives (3 << 6) | 0x29 = 233.
                    decoded = (char) (((b & 31) << 6) | (src[srcOffset + i] & 63));
                    i++;
                    break;
                case 14:
                    decoded = (char) ((((byte) (src[srcOffset + i] & 63)) << 6) | (((byte) (src[srcOffset + i + 1] & 63)) << 0) | ((b & 15) << 12));
                    i += 2;
                    break;
            }
            dst.insert(pos, decoded);
            pos++;
        }
    }

    public final String getString(int index) {
        String result;
        if (this.strings != null) {
            result = this.strings[index];
        } else {
            int length = getLength(index);
            StringBuffer buf;
            // Strings of at most 128 bytes reuse one static buffer; toString copies the chars, so
            // reusing the buffer doesn't alter earlier results.
            if (length <= 128) {
                if (sharedBuffer == null) {
                    sharedBuffer = new StringBuffer();
                }
                buf = sharedBuffer;
            } else {
                buf = new StringBuffer(length);
            }
            result = decode(index, buf).toString();
        }
        return result;
    }
}
