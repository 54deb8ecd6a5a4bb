/*
 * Decodes a PNG held in a byte array into ARGB ints and from them a GameImage. It reads through
 * the static buffer and position kept in GameEngine; the constructor and isPngSignature save them
 * first and restore them afterwards. The constructor walks the chunks twice. The first pass reads
 * the header, which allocates pixelData, along with the palette and palette alpha, and adds up the
 * IDAT sizes; the second pass inflates a single IDAT in place or joins several and then inflates
 * them. toGameImage then calls decodeRaster, which expands palette indices itself and hands
 * gray-alpha, RGB and RGBA rows to decodeRows to undo their filters.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public final class ImageDecoder {
   /**
    * Inflated rows, each starting with its filter byte; decodeRaster sets it to null once it has
    * been read.
    */
   public byte[] pixelData;
   /**
    * For non-palette types readHeader multiplies this by bytesPerPixel, so 8-bit RGB becomes 24,
    * and any value above 8 sends decodeRaster to decodeRows.
    */
   private byte bitDepth;
   private byte bytesPerPixel;
   private byte colorType;
   private byte interlaceMethod;
   private boolean hasAlpha;
   /**
    * ARGB entries sized 1 << bitDepth; readHeader, readTransparency and decodeRaster fill them in
    * that order.
    */
   private int[] palette;
   private int pixelsPerByte;
   public int height;
   public int width;
   public byte[] paletteData;

   /**
    * Any failure inside, including the header and IDAT errors, is rethrown as a RuntimeException,
    * and the shared buffer and position are restored in every case.
    */
   public ImageDecoder(byte[] data, int offset, int length) {
      byte[] savedBuffer = getInputBuffer();
      int savedOffset = getOffset();
      setInputBuffer(data);
      setOffset(offset);

      try {
         // PNG file signature
         if (readLong() != -8552249625308161526L) {
            throw new Exception("PNG signature not found!");
         }

         int chunksStart = getOffset();
         byte[] idatData = null;
         int idatCount = 0;
         int idatCopied = 0;
         int idatTotal = 0;

         // first pass reads the header chunks, second pass collects the image data
         for(int pass = 1; pass <= 2; ++pass) {
            // Both passes start just after the signature and stop at IEND or at offset + length,
            // whichever comes first.
            int end = offset + length;
            setOffset(chunksStart);
            boolean done = false;

            while(!done && getOffset() < end) {
               int chunkLength = readInt();
               int chunkType = readInt();
               if (pass == 1) {
                  if (chunkType == 1229472850) { // IHDR
                     this.readHeader();
                  } else if (chunkType == 1347179589) { // PLTE
                     // Copied without moving the position; the advance below skips the chunk body.
                     this.paletteData = new byte[chunkLength];
                     System.arraycopy(data, getOffset(), this.paletteData, 0, chunkLength);
                  } else if (chunkType == 1229209940) { // IDAT
                     // The first pass only counts IDAT chunks, so the second pass knows whether to
                     // join them and how large a buffer to make.
                     ++idatCount;
                     idatTotal += chunkLength;
                  } else if (chunkType == 1951551059 && this.palette != null) { // tRNS
                     // Only images with a palette take the alpha bytes; the other types have none,
                     // and their transparent color is not read.
                     this.readTransparency(chunkLength);
                  } else if (chunkType == 1229278788) { // IEND
                     done = true;
                  }
               } else if (pass == 2) {
                  if (chunkType == 1229209940) { // IDAT
                     if (idatCount == 1) {
                        // With one chunk the data is inflated straight from the input buffer at
                        // the current position, with no copy.
                        this.inflateData(chunkLength);
                     } else {
                        if (idatData == null) {
                           idatData = new byte[idatTotal];
                        }

                        System.arraycopy(getInputBuffer(), getOffset(), idatData, idatCopied, chunkLength);
                        idatCopied += chunkLength;
                     }
                  } else if (chunkType == 1229278788) { // IEND
                     done = true;
                  }
               }

               // Jumps over the chunk body, which only works because every handler above leaves
               // the position at the start of the body.
               advance(chunkLength);
               // chunk CRC
               readInt();
            }
         }

         // Several IDAT chunks form one zlib stream, so the joined bytes become the input buffer
         // and are inflated from position 0.
         if (idatData != null) {
            setInputBuffer(idatData);
            setOffset(0);
            this.inflateData(idatTotal);
         }

      } catch (Exception e) {
         String message = e.toString();
         String fullMessage = (new StringBuilder(message)).append(" Unable to decode PNG image").toString();
         throw new RuntimeException(fullMessage);
      } finally {
         setInputBuffer(savedBuffer);
         setOffset(savedOffset);
      }
   }

   /**
    * Reads the 13-byte header: width, height, bit depth, color type, two bytes that are skipped,
    * and the interlace method. Only interlace method 0 is accepted.
    */
   private void readHeader() {
      this.width = readInt();
      this.height = readInt();
      this.bitDepth = readByte();
      this.colorType = readByte();
      readByte();
      readByte();
      this.interlaceMethod = readByte();
      if (this.interlaceMethod != 0) {
         throw new RuntimeException("Interlace image mode:" + this.interlaceMethod + " not supported ");
      } else {
         // Color type 4 gives 2 bytes per pixel, 2 gives 3, 6 gives 4, and any other type gives 1
         // and uses the palette path.
         this.bytesPerPixel = (byte)(this.colorType == 4 ? 2 : (this.colorType == 2 ? 3 : (this.colorType == 6 ? 4 : 1)));
         if (this.bytesPerPixel == 1) {
            this.palette = new int[1 << this.bitDepth];

            for(int i = 0; i < this.palette.length; ++i) {
               // Entries start as opaque black; readTransparency can lower the alpha and
               // decodeRaster adds the RGB.
               this.palette[i] |= -16777216;
            }

            // For example, a bit depth of 2 packs 4 pixels into each byte.
            this.pixelsPerByte = 8 / this.bitDepth;
         } else {
            this.hasAlpha = this.bytesPerPixel == 4 || this.bytesPerPixel == 2;
            this.bitDepth *= this.bytesPerPixel;
         }

         // Rewinds over the 13 header bytes just read, so the chunk loop's advance lands on the
         // CRC.
         advance(-13);
         int rowLength;
         if (this.bytesPerPixel >= 1) {
            // For example, a 10-pixel-wide RGBA image has 40 data bytes per row, 41 with the
            // filter byte.
            rowLength = this.width * this.bytesPerPixel;
         } else {
            rowLength = (this.width + this.pixelsPerByte - 1) / this.pixelsPerByte;
         }

         // each row is preceded by a filter byte
         this.pixelData = new byte[(rowLength + 1) * this.height];
      }
   }

   /**
    * Palette images are expanded here from the raw bytes; other types go through decodeRows. The
    * image bytes are released afterwards.
    */
   private int[] decodeRaster() {
      int[] pixels = new int[this.width * this.height];
      if (this.bitDepth <= 8) {
         // Only as many entries as there are full RGB triples are filled; the rest keep RGB 0.
         int colorCount = this.paletteData.length / 3;
         int paletteIndex = 0;

         for(int i = 0; i < colorCount; ++i) {
            // Combines the RGB with the alpha already in the entry, which is 0xFF or a value from
            // tRNS.
            this.palette[i] |= (this.paletteData[paletteIndex] & 255) << 16 | (this.paletteData[paletteIndex + 1] & 255) << 8 | this.paletteData[paletteIndex + 2] & 255;
            paletteIndex += 3;
         }

         this.paletteData = null;
         if (this.bitDepth == 8) {
            int pixelIndex = 0;
            int dataIndex = 0;

            for(int row = 0; row < this.height; ++row) {
               // skip the filter byte
               ++dataIndex;

               // The filter byte has just been skipped, so each byte here is a palette index.
               for(int col = 0; col < this.width; ++col) {
                  pixels[pixelIndex] = this.palette[this.pixelData[dataIndex] & 255];
                  ++pixelIndex;
                  ++dataIndex;
               }
            }
         } else {
            // For bit depth 2, firstShift is 6 and mask is 3, so shifts 6, 4, 2 and 0 take four
            // indices per byte from the high bits down. The mask also clears the sign bits the
            // signed shift brings in.
            int firstShift = 8 - this.bitDepth;
            int mask = (1 << this.bitDepth) - 1;
            int pixelIndex = 0;
            int dataIndex = 0;

            for(int row = 0; row < this.height; ++row) {
               // skip the filter byte
               ++dataIndex;

               int col = 0;
               while(col < this.width) {
                  byte packed = this.pixelData[dataIndex];

                  for(int shift = firstShift; shift >= 0; shift -= this.bitDepth) {
                     pixels[pixelIndex] = this.palette[packed >> shift & mask];
                     ++pixelIndex;
                     ++col;
                     // Stopping at the row's last pixel leaves any spare bits in the final byte
                     // unused, so every row starts on a fresh byte.
                     if (col >= this.width) {
                        break;
                     }
                  }

                  ++dataIndex;
               }
            }
         }
      } else {
         this.decodeRows(pixels, 0, 0);
      }

      this.pixelData = null;
      return pixels;
   }

   private static void setInputBuffer(byte[] buffer) {
      GameEngine.inputBuffer = buffer;
   }

   /**
    * Undoes the Up filter; the byte cast keeps the sum modulo 256, so 200 + 100 stores 44.
    */
   private static void addBytes(byte[] row, byte[] previousRow, int length) {
      for(int i = 0; i < length; ++i) {
         row[i] = (byte)((row[i] & 255) + (previousRow[i] & 255));
      }

   }

   /**
    * Undoes the Average filter. The first pixel's bytes have no left neighbor, so only half of the
    * byte above is added. Later bytes add the floor of (left + up) / 2, so left 10 and up 21 add
    * 15.
    */
   private static void unfilterAverage(byte[] row, byte[] previousRow, int length, int bytesPerPixel) {
      int i;
      for(i = 0; i < bytesPerPixel; ++i) {
         row[i] = (byte)((row[i] & 255) + (previousRow[i] & 255) / 2);
      }

      for(i = bytesPerPixel; i < length; ++i) {
         row[i] = (byte)((row[i] & 255) + ((row[i - bytesPerPixel] & 255) + (previousRow[i] & 255)) / 2);
      }

   }

   /**
    * Two row buffers swap after each row, so previousRow always holds the last decoded row; it
    * starts as zeros, which is what the filters expect above the first row. Each row takes 1 +
    * rowLength bytes of pixelData. Gray-alpha copies gray into all three color channels, RGB
    * leaves the top byte 0, and RGBA moves alpha from the fourth byte to the top.
    */
   private void decodeRows(int[] pixels, int dataOffset, int pixelOffset) {
      int rowLength = this.width * this.bytesPerPixel;
      byte[] previousRow = new byte[rowLength];
      byte[] currentRow = new byte[rowLength];

      int row = 0;
      while(row < this.height) {
         int rowStart = dataOffset + 1;
         byte filter = this.pixelData[dataOffset];
         switch(filter) {
         case 0:
         case 1:
         case 2:
         case 3:
         case 4:
            System.arraycopy(this.pixelData, rowStart, currentRow, 0, rowLength);
            switch(filter) {
            case 1:
               unfilterSub(currentRow, rowLength, this.bytesPerPixel);
               break;
            case 2:
               addBytes(currentRow, previousRow, rowLength);
               break;
            case 3:
               unfilterAverage(currentRow, previousRow, rowLength, this.bytesPerPixel);
               break;
            case 4:
               unfilterPaeth(currentRow, previousRow, rowLength, this.bytesPerPixel);
            }

            if (this.bytesPerPixel == 2) {
               int byteIndex = 0;

               for(int col = 0; col < this.width; ++col) {
                  int alpha = currentRow[byteIndex + 1] & 255;
                  int gray = currentRow[byteIndex] & 255;
                  pixels[pixelOffset] = alpha << 24 | gray << 16 | gray << 8 | gray;
                  byteIndex += 2;
                  ++pixelOffset;
               }
            } else if (this.bytesPerPixel == 3) {
               int byteIndex = 0;

               for(int col = 0; col < this.width; ++col) {
                  pixels[pixelOffset] = (currentRow[byteIndex] & 255) << 16 | (currentRow[byteIndex + 1] & 255) << 8 | currentRow[byteIndex + 2] & 255;
                  byteIndex += 3;
                  ++pixelOffset;
               }
            } else {
               int byteIndex = 0;

               for(int col = 0; col < this.width; ++col) {
                  pixels[pixelOffset] = (currentRow[byteIndex + 3] & 255) << 24 | (currentRow[byteIndex] & 255) << 16 | (currentRow[byteIndex + 1] & 255) << 8 | currentRow[byteIndex + 2] & 255;
                  byteIndex += 4;
                  ++pixelOffset;
               }
            }

            dataOffset = rowStart + rowLength;
            ++row;
            byte[] swap = previousRow;
            previousRow = currentRow;
            currentRow = swap;
            break;
         default:
            // Filter types above 4 or below 0 stop decoding.
            throw new RuntimeException("invalid filter:" + filter);
         }
      }

   }

   /**
    * Predicts left + up - upLeft and returns the neighbor closest to it, preferring left and then
    * up on ties. For left 10, up 20 and upLeft 15 the estimate is 15, the distances are 5, 5 and
    * 0, and upLeft wins.
    */
   private static int paeth(int left, int up, int upLeft) {
      int estimate = left + up - upLeft;
      int leftDistance = Math.abs(estimate - left);
      int upDistance = Math.abs(estimate - up);
      int upLeftDistance = Math.abs(estimate - upLeft);
      if (leftDistance > upDistance || leftDistance > upLeftDistance) {
         left = upDistance <= upLeftDistance ? up : upLeft;
      }

      return left;
   }

   /**
    * With no left or upper-left neighbor, the Paeth predictor for the first pixel's bytes reduces
    * to the byte above, so that byte is added directly.
    */
   private static void unfilterPaeth(byte[] row, byte[] previousRow, int length, int bytesPerPixel) {
      int i;
      for(i = 0; i < bytesPerPixel; ++i) {
         row[i] = (byte)((row[i] & 255) + (previousRow[i] & 255));
      }

      for(i = bytesPerPixel; i < length; ++i) {
         int current = row[i] & 255;
         int left = row[i - bytesPerPixel] & 255;
         int up = previousRow[i] & 255;
         row[i] = (byte)(current + paeth(left, up, previousRow[i - bytesPerPixel] & 255));
      }

   }

   /**
    * At least 9 bytes are required, so exactly 8 bytes of signature return false; the shared
    * buffer and position are put back afterwards.
    */
   public static boolean isPngSignature(byte[] data, int offset, int length) {
      byte[] savedBuffer = getInputBuffer();
      int savedOffset = getOffset();
      setInputBuffer(data);
      setOffset(offset);
      boolean result = length > 8 && readLong() == -8552249625308161526L;
      setInputBuffer(savedBuffer);
      setOffset(savedOffset);
      return result;
   }

   /**
    * Works left to right, so each byte adds a neighbor that has already been decoded; the first
    * pixel's bytes stay as they are.
    */
   private static void unfilterSub(byte[] row, int length, int bytesPerPixel) {
      for(int i = bytesPerPixel; i < length; ++i) {
         row[i] = (byte)((row[i] & 255) + (row[i - bytesPerPixel] & 255));
      }

   }

   /**
    * Reads relative to the current position without moving it.
    */
   private static byte getByte(int index) {
      return GameEngine.inputBuffer[GameEngine.inputPos + index];
   }

   private static byte[] getInputBuffer() {
      return GameEngine.inputBuffer;
   }

   private static int getOffset() {
      return GameEngine.inputPos;
   }

   private static byte readByte() {
      return GameEngine.readByte();
   }

   private static int readInt() {
      return GameEngine.readInt();
   }

   private static long readLong() {
      return GameEngine.readLong();
   }

   private static void setOffset(int offset) {
      GameEngine.inputPos = offset;
   }

   /**
    * Alpha byte i goes to palette entry i, and entries past the chunk's length stay opaque. A
    * value below 255 marks the image as having alpha. The position does not move.
    */
   private void readTransparency(int length) {
      for(int i = 0; i < length; ++i) {
         int alpha = getByte(i) & 255;
         this.palette[i] = alpha << 24 | this.palette[i] & 16777215;
         if (alpha != 255) {
            this.hasAlpha = true;
         }
      }

   }

   /**
    * Inflates from the current position until the stream ends or pixelData is full. Extra output
    * is left unread, and if the stream is short the remaining bytes stay zero.
    */
   private void inflateData(int length) {
      InputStream compressed = new ByteArrayInputStream(getInputBuffer(), getOffset(), length);
      Inflater decompressor = new Inflater();
      InflaterInputStream inflater = new InflaterInputStream(compressed, decompressor);
      int remaining = this.pixelData.length;
      int position = 0;

      try {
         while(true) {
            int read = inflater.read(this.pixelData, position, remaining);
            if (read == -1) {
               break;
            }

            position += read;
            remaining -= read;
            if (remaining <= 0) {
               break;
            }
         }

         inflater.close();
      } catch (IOException e) {
         throw new RuntimeException(e);
      } finally {
         // close leaves a given Inflater open, so its native memory is freed here.
         decompressor.end();
      }
   }

   /**
    * Negative counts move backward, as readHeader uses.
    */
   private static void advance(int count) {
      GameEngine.inputPos += count;
   }

   /**
    * decodeRaster releases pixelData, so each decoder can produce its image only once.
    */
   public final GameImage toGameImage() {
      return GameEngine.createImage(this.decodeRaster(), this.width, this.height, this.hasAlpha);
   }
}
