/*
 * Static string helpers: a backwards search for a char within a bounded range, and an in-place
 * replace-all on a StringBuffer built on a private forward substring search.
 */
package unnamed;

public final class StringUtil {
   private StringUtil() {
   }

   /**
    * Scans from end down to start, both inclusive, and returns the first match found. It returns
    * -1 when there is no match or when end < start. Both bounds must be valid indexes.
    */
   public static int lastIndexOf(String text, char c, int start, int end) {
      int found = -1;
      int pos = end;

      while(pos >= start) {
         if(text.charAt(pos) == c) {
            found = pos;
            break;
         }

         --pos;
      }

      return found;
   }

   /**
    * Behaves like String.indexOf. A negative from counts as 0. An empty target is found at from,
    * or at the buffer length when from is past the end.
    */
   private static int indexOf(StringBuffer buffer, String target, int from) {
      int length = buffer.length();
      int targetLength = target.length();
      if(from >= length) {
         // An empty target is found at the end of the buffer.
         if(targetLength != 0) {
            length = -1;
         }
      } else {
         if(from < 0) {
            from = 0;
         }

         if(targetLength != 0) {
            char first = target.charAt(0);
            int last = length - targetLength;

            // Skips ahead to the next occurrence of the target's first char, then compares the
            // rest.
            for(; from <= last; ++from) {
               if(buffer.charAt(from) != first) {
                  while(++from <= last && buffer.charAt(from) != first) {
                  }
               }

               if(from <= last) {
                  int pos = from + 1;
                  int end = pos + targetLength - 1;
                  int targetPos = 1;

                  for(; pos < end && buffer.charAt(pos) == target.charAt(targetPos); ++pos, ++targetPos) {
                  }

                  if(pos == end) {
                     return from;
                  }
               }
            }

            return -1;
         }

         length = from;
      }

      return length;
   }

   public static void replace(StringBuffer buffer, String target, String replacement) {
      int targetLength = target.length();
      // An empty target changes nothing.
      if(targetLength != 0) {
         int replacementLength = replacement.length();

         // The next search starts after the inserted text, so a replacement that contains the
         // target is not rescanned. For example, replacing "a" with "aa" in "aXa" gives "aaXaa".
         for(int pos = indexOf(buffer, target, 0); pos != -1; pos = indexOf(buffer, target, pos + replacementLength)) {
            buffer.delete(pos, pos + targetLength);
            buffer.insert(pos, replacement);
         }

      }
   }
}
