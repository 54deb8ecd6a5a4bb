/*
 * Static front end for resources. Most calls go to one shared ChunkedResourcePack, and the class
 * adds PNG palette handling and decoding of version-7 gob files. readPaletteOffset walks the PNG
 * chunks up to the palette and leaves the palette data offset in the static paletteOffset.
 * swapPalettes2 uses that offset to exchange palette bytes in place. decodeGobs reads header flags
 * that decide how many bytes each of ten attributes takes, then reads the attribute table column
 * by column and fills the shared values array for each Gob's readAttributes. The flags, types,
 * values, gobId and paletteOffset statics are shared between calls.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class Resources {

    public static boolean[] flags;
    public static byte[] types;
    public static short[] values;

    private static final ResourcePack loader = new ChunkedResourcePack();

    private Resources() {
        // prevents instantiation
    }

    /**
     * Swaps the palette of the PNG image at the specified offset with the specified colors
     */
    public static void swapPalettes2(byte[] gameImage, int gameImageOffset, byte[] swapColors) {
        if (swapColors == null) {
            return;
        }
        // The stream starts at the image's offset, so the positions counted in readPaletteOffset
        // are relative to gameImageOffset.
        DataInputStream pngEditStream = toDataStream(gameImage, gameImageOffset, gameImage.length - gameImageOffset);
        try {
            String showExceptionMessage = "In swapPalettes(): ";
            int imageOffset = readPaletteOffset(pngEditStream);
            if (imageOffset < 0) {
                GameEngine.rethrowWithContext(null, showExceptionMessage + "no palette chunk found in PNG image");
            }
            String palette = "=3x";
            // The swap covers the palette data plus its 4-byte CRC. For example, a palette of 16
            // colours has 48 data bytes and needs a 52-byte colour array.
            if ((imageOffset + 4) != swapColors.length) {
                GameEngine.rethrowWithContext(null, "PNG palette size " + imageOffset + palette + ((imageOffset - 4) / 3) + "+4 is not equal to color map size " + swapColors.length + palette + ((swapColors.length - 4) / 3) + "+4");
            }
            if (imageOffset != -1) {
                int j = 0;
                // paletteOffset was set by the readPaletteOffset call above and points at the
                // first palette data byte.
                int imagePos = paletteOffset + gameImageOffset;
                // Because the bytes are exchanged rather than copied, running the same call twice
                // restores both the image and the colour array.
                while (j < swapColors.length) {
                    byte tmp = gameImage[imagePos];
                    gameImage[imagePos] = swapColors[j];
                    swapColors[j] = tmp;
                    j++;
                    imagePos++;
                }
            }
        } catch (Exception ex) {
            GameEngine.rethrowWithContext(ex, "swapPalettes(): not a valid PNG");
        }
    }

    // Reads the palette chunk data of the PNG image in the stream
    private static byte[] readPaletteChunk(int id, DataInputStream resourcePackStream) {
        int chunkLen;
        byte[] palette = null;
        try {
            chunkLen = readPaletteOffset(resourcePackStream);
            if (chunkLen >= 0) {
                // After readPaletteOffset the stream sits at the start of the palette data, so
                // this read takes the data followed by the 4-byte CRC.
                chunkLen += 8 / 2; // include the CRC
                palette = new byte[chunkLen];
                resourcePackStream.readFully(palette);
            }
        } catch (Exception ex) {
            GameEngine.rethrowWithContext(ex, "Resources.getPaletteFromImage(" + id + "): not a valid PNG");
        }

        return palette;
    }

    private static Gob[] loadGobs(int aboutOrId, byte[] gobPaletteSwapData) {
        int resourceId = aboutOrId;
        return decodeGobs(resourceId, gobPaletteSwapData, openStream(resourceId), null);
    }

    private static char gobId;

    /**
     * Returns array of game objects from specified InputStream.
     */
    private static Gob[] decodeGobs(int resourceId, byte[] gobPaletteSwapData, DataInputStream gobsStream, DataInputStream editGobsStream) {
        Gob[] result = null;
        try {
            // The upper six bits of the resource ID (mask 0xfc00) are merged into the ID read from
            // the stream. For example, resource 3077 in pack 3 contributes 3072.
            gobId = (char) (gobsStream.readChar() | 0xfc00 & resourceId);
            byte version = gobsStream.readByte();
            if (version != 7) {
                String startMessage = "Attempted to load incompatible gob (resourceId=" + resourceId + ")";
                GameEngine.rethrowWithContext(null, startMessage + " Gob version is " + version + " instead of " + 7);
            }

            // The stored size includes the two flag chars read next, hence the 4 is subtracted.
            int attributesWithModesSize = gobsStream.readShort() - 4;
            char attributesFlags = gobsStream.readChar();
            char attributesWithModesFlags = gobsStream.readChar();

            byte[] attributesWithModes = new byte[attributesWithModesSize];
            gobsStream.readFully(attributesWithModes);

            int modeFlags;

            if (flags == null) {
                flags = new boolean[20];
                types = new byte[10];
                values = new short[10];
            }

            // Bits 15 down to 12 of the mode flags fill flags 16 to 19. The low 12 bits give the
            // number of gobs, from 0 to 4095.
            modeFlags = 32768;
            int c;
            for (c = 0; c < 4; c++) {
                flags[c + 16] = (attributesWithModesFlags & modeFlags) != 0;
                modeFlags >>= 1;
            }
            final int totalNumberOfGobs = attributesWithModesFlags & 0xfff;

            for (c = 0; c < 16; c++) {
                // A flag is true when its bit is clear, so the bits in the file are inverted.
                flags[c] = ((attributesFlags >> c & 1) == 0x00);
            }
            // flags 0..2 enable groups of 2, 4 and 4 attributes; from flag 5 on each enabled attribute tells whether it takes 2 bytes
            int modeIndex = 0;
            // Each attribute type is 0 when the attribute is absent, 1 for one byte and 2 for two
            // bytes. Group 0 covers attributes 0 and 1, group 1 covers 2 to 5, and group 2 covers
            // 6 to 9. For example, if flags[0] and flags[5] are true and flags[6] is false, then
            // types[0] is 2 and types[1] is 1.
            int attributeIndex = 5;
            for (c = 0; c < 3; c++) {
                for (int x1AndX2Loop = 0; x1AndX2Loop < ((c == 0) ? 2 : 4); x1AndX2Loop++) {
                    types[modeIndex++] = (byte) (flags[c] ? flags[attributeIndex++] ? 2 : 1 : 0);
                }
            }

            byte[] gobImageData = gobPaletteSwapData;
            result = new Gob[totalNumberOfGobs];
            for (c = 0; c < totalNumberOfGobs; c++) {
                result[c] = new Gob();
            }

            Gob.setImageFromBytes(result, gobId, gobImageData);

            for (int gobNumber = 0; gobNumber < totalNumberOfGobs; gobNumber++) { // total number of gobs
                for (int attributeNumber = 0, v = 0; attributeNumber < values.length; attributeNumber++) { // total attributes
                    int _value = 0;
                    final int X = (int) types[attributeNumber];
                    if (X > 0) {
                        int t = X - 1;
                        // Each attribute is stored as a column of one entry per gob, each entry 1
                        // or 2 bytes wide. The index is the column start plus gobNumber times the
                        // width.
                        int index = v + (gobNumber << t);
                        if (t == 0) {
                            // One-byte values are read as signed, and values for attributes other
                            // than 0, 1, 6 and 7 are then masked back to 0 to 255.
                            _value = attributesWithModes[index];
                            // attributes 0, 1, 6 and 7 stay signed
                            if (attributeNumber > 1 && attributeNumber != 6 && attributeNumber != 7) {
                                _value = (_value & 255);
                            }
                        } else {
                            // The two bytes are combined big-endian. The later cast to short turns
                            // values of 32768 and above negative.
                            _value =
                                    (attributesWithModes[index] & 255) << 8 | attributesWithModes[index + 1] & 255;
                        }
                        // v moves to the start of the next column: index + (N - g) << t equals v +
                        // N << t. For example, with N = 3 gobs, a 2-byte column starting at 0, and
                        // gob 1, the index is 2 and v becomes 6.
                        v = index + (totalNumberOfGobs - gobNumber << t);
                    } else // X == 0
                    {
                        _value = (short) 0;
                    }
                    values[attributeNumber] = (short) _value;
                }
                result[gobNumber].readAttributes(values);
            }

        } catch (Exception ex) {
            // describeId adds the pack and file numbers of the resource to the error context.
            GameEngine.rethrowWithContext(ex, "Resources.getGobs" + ResourcePack.describeId(resourceId));
            return null;
        }
        return result;
    }


    /**
     * @see unnamed.ResourcePack
     */
    public static int getSizeFast(int id) {
        return loader.getSizeFast(id);
    }

    /**
     * @see unnamed.ResourcePack
     */
    public static DataInputStream openStream(int id) {
        DataInputStream stream = loader.openStream(id);
        // The mark is set at the start of the resource so that reset() can return there.
        if (stream.markSupported())
            stream.mark(0);
        return stream;
    }

    /**
     * @see unnamed.ResourcePack
     */
    public static byte getType(int id) {
        return loader.getType(id);
    }

    /**
     * @see unnamed.ResourcePack
     */
    public static String getPath(int id) {
        return loader.getPath(id);
    }

    public static StringTable openSized(int id) {
        DataInputStream is = openStream(id);
        // The byte count comes from the pack header, not from the stream.
        int availableBytes = Resources.getSize(id);
        StringTable stringTable = new StringTable(is, availableBytes);
        return stringTable;
    }

    /**
     * @see unnamed.ResourcePack
     */
    public static void releaseResources() {
        loader.reset();
    }

    /**
     * @see unnamed.ResourcePack
     */
    public static String describeId(int id) {
        return ResourcePack.describeId(id);
    }

    public static Gob[] getGobs(int id) {
        return loadGobs(id, null);
    }

    public static byte[] getPalette(int imageId) {
        return readPaletteChunk(imageId, openStream(imageId));
    }

    // offset of the palette chunk data found by readPaletteOffset
    private static int paletteOffset;

    // returns the length of the palette chunk, or -1 if there is none
    private static int readPaletteOffset(DataInputStream is) throws IOException {
        int imageOffset = -1;
        // check PNG signature
        if ((is.available() < 8) || (-8552249625308161526L != is.readLong())) {
            GameEngine.rethrowWithContext(null, "Resources.getPaletteOffset(): data in stream not PNG");
        }
        // past the signature
        paletteOffset = 8;
        int chunkAreaSize;
        while (true) {
            chunkAreaSize = is.readInt();
            int pngIdenCRCoffset = is.readInt();
            // Each chunk header is 8 bytes: a 4-byte length and a 4-byte type.
            paletteOffset += 8;
            // PLTE
            if (1347179589 == pngIdenCRCoffset) {
                imageOffset = chunkAreaSize;
                break;
            }
            // IEND
            if (1229278788 == pngIdenCRCoffset) {
                break;
            }
            // skip chunk data + crc
            is.skipBytes(chunkAreaSize + 4);
            // The offset follows every byte consumed. For example, after the 8-byte signature, a
            // 13-byte IHDR chunk takes 8 + 13 + 4 bytes, reaching 33, and the next header puts the
            // palette data at 41.
            paletteOffset += chunkAreaSize + 8 / 2;
        }
        return imageOffset;
    }

    /**
     * @see unnamed.ResourcePack
     */
    public static GameImage loadImage(int id, byte[] colors) {
        GameImage GameImage = null;
        try {
            GameImage = loader.loadImage(id, colors);
        } catch (Exception ex) {
            // Image loading failures are reported with the pack and file of the ID.
            GameEngine.rethrowWithContext(ex, "Resources.getImage" + ResourcePack.describeId(id));
            GameImage = null;
        }
        return GameImage;
    }

    public static GameImage createImage(byte[] imageBytes, int offset, int length) {
        return GameImage.createImage(imageBytes, offset, length);
    }

    public static DataInputStream toDataStream(byte[] buffer, int offset, int length) {
        return new DataInputStream(new java.io.ByteArrayInputStream(buffer, offset, length));
    }

    /**
     * @see unnamed.ResourcePack
     */
    public static byte[] getBytes(int id) {
        return loader.getBytes(id);
    }

    /**
     * @see unnamed.ResourcePack
     */
    public static GameImage getImage(int id) {
        return loadImage(id, null);
    }

    /**
     * @see unnamed.ResourcePack
     */
    public static int getSize(int id) {
        return loader.getSize(id);
    }
}
