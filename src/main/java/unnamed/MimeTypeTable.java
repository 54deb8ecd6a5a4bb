/*
 * Reads a chunk through RpChunk with id chunkIdVFSO and flattens its entries into an int table of
 * four slots each. The constructor re-reads the chunk data: a skipped int, then an entry count,
 * then for each entry a type byte, a skipped byte, a char and two ints. Lookups use only the low
 * 10 bits of an id. getMimeType turns an entry's type into a file extension such as "mp3" by
 * looking it up in a lazily built map, with "rp" as the fallback.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class MimeTypeTable extends RpChunk {
   /**
    * Built on first use and shared by all tables.
    */
   private static IntHashMap extensionMap = null;
   private final int entryCount;
   // Four ints per entry: type, char value, first int value, second int value.
   private final int[] entries;

   public MimeTypeTable(DataInputStream stream) throws IOException {
      super(chunkIdVFSO, stream);
      DataInputStream input = new DataInputStream(new ByteArrayInputStream(this.getData()));
      input.readInt();
      int count = input.readInt();
      this.entryCount = count;
      // Four ints per entry, so count << 2 slots. A count of 3 gives 12.
      this.entries = new int[count << 2];
      int offset = 0;

      int index;
      for(index = 0; index < count; ++index) {
         // readByte is signed, so a stored byte of 255 becomes -1, matching the map's negative
         // keys.
         int type = input.readByte();
         input.readByte();
         // readChar is unsigned, so the value stays in the range 0 to 65535.
         char charValue = input.readChar();
         int firstValue = input.readInt();
         int secondValue = input.readInt();
         int[] table = this.entries;
         table[offset + 0] = type;
         table[offset + 1] = charValue;
         table[offset + 2] = firstValue;
         table[offset + 3] = secondValue;
         offset += 4;
      }

   }

   private static int entryOffset(int id) {
      // Only the low 10 bits pick an entry: id 1027 gives entry 3 at offset 12. An index at or
      // past the entry count throws ArrayIndexOutOfBoundsException.
      return (id & 1023) << 2;
   }

   private int getType(int id) {
      int offset = entryOffset(id);
      return this.entries[offset + 0];
   }

   private static IntHashMap getExtensionMap() {
      if(extensionMap == null) {
         extensionMap = new IntHashMap(128);
         extensionMap.put(0, "mid");
         extensionMap.put(1, "wav");
         extensionMap.put(2, "mp3");
         extensionMap.put(3, "amr");
         extensionMap.put(4, "aac");
         extensionMap.put(5, "au");
         extensionMap.put(6, "qcp");
         extensionMap.put(7, "ott");
         extensionMap.put(8, "jts");
         extensionMap.put(9, "imy");
         extensionMap.put(10, "mmf");
         extensionMap.put(11, "cmx");
         extensionMap.put(12, "adp");
         extensionMap.put(14, "3gp");
         extensionMap.put(15, "3g2");
         extensionMap.put(16, "263");
         extensionMap.put(17, "264");
         extensionMap.put(18, "mpg");
         extensionMap.put(19, "mp4");
         extensionMap.put(20, "rv");
         extensionMap.put(21, "wmv");
         extensionMap.put(22, "mov");
         extensionMap.put(23, "wbxml");
         extensionMap.put(24, "gif");
         extensionMap.put(25, "caf");
         extensionMap.put(26, "ogg");
         extensionMap.put(27, "wma");
         extensionMap.put(28, "m4a");
         extensionMap.put(-1, "rp");
         extensionMap.put(-3, "png");
         extensionMap.put(-4, "jpg");
         extensionMap.put(-6, "utf");
         extensionMap.put(-7, "txt");
         extensionMap.put(-12, "rp");
      }

      return extensionMap;
   }

   /**
    * Returns the entry's first int. None of these methods reads the second int.
    */
   public final int getIntValue(int id) {
      int offset = entryOffset(id);
      return this.entries[offset + 2];
   }

   public final int getCharValue(int id) {
      int offset = entryOffset(id);
      return this.entries[offset + 1];
   }

   public final String getMimeType(int id) {
      int type = this.getType(id);
      String extension = (String)getExtensionMap().get(type);
      // A type without a map entry, such as 13, also gives "rp".
      return extension == null?"rp":extension;
   }
}
