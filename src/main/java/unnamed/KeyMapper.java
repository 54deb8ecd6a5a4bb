/*
 * Translates Android key codes into the game's key codes through two 85-slot lookup tables filled
 * once in the static initializer. The normal table covers digits, letters, navigation and editing
 * keys. The Alt table covers symbols. translateKey chooses the table from the event's Alt state,
 * and any slot never assigned reads as 0.
 */
package unnamed;

import android.view.KeyEvent;

/**
 * Maps Android key codes to game key codes; codes at 85 or above are outside the tables and give 0.
 */
public final class KeyMapper {
   // Android key code to game key code; the alt table is used while Alt is held.
   public static final int[] keyCodesNormal = new int[85];
   public static final int[] keyCodesAlt = new int[85];

   public static int translateKey(int keyCode, KeyEvent event) {
      if(keyCode >= keyCodesNormal.length) {
         return 0;
      }
      return event.isAltPressed()?keyCodesAlt[keyCode]:keyCodesNormal[keyCode];
   }

   static {
      // Android digit keys 7 to 16 map to ASCII '0' to '9', so 7 becomes 48 and 16 becomes 57.
      // Star (17) and pound (18) map to '*' and '#'.
      keyCodesNormal[7] = 48;
      keyCodesNormal[8] = 49;
      keyCodesNormal[9] = 50;
      keyCodesNormal[10] = 51;
      keyCodesNormal[11] = 52;
      keyCodesNormal[12] = 53;
      keyCodesNormal[13] = 54;
      keyCodesNormal[14] = 55;
      keyCodesNormal[15] = 56;
      keyCodesNormal[16] = 57;
      keyCodesNormal[18] = 35;
      keyCodesNormal[17] = 42;
      // The D-pad keys (up 19, down 20, left 21, right 22, center 23) map to the negative codes -1
      // to -5.
      keyCodesNormal[20] = -2;
      keyCodesNormal[19] = -1;
      keyCodesNormal[21] = -3;
      keyCodesNormal[22] = -4;
      keyCodesNormal[23] = -5;

      // Letter keys A to Z (29 to 54) map to lowercase ASCII: 29 + 68 = 97 ('a') and 54 + 68 = 122
      // ('z').
      for(int keyCode = 29; keyCode <= 54; ++keyCode) {
         keyCodesNormal[keyCode] = keyCode + 68;
      }

      // Back, menu, call and end-call get negative codes, and the volume keys get -36 and -37.
      // Enter, period, comma, '@', delete and space map to ASCII 10, 46, 44, 64, 8 and 32.
      keyCodesNormal[4] = -9;
      keyCodesNormal[82] = -8;
      keyCodesNormal[5] = -10;
      keyCodesNormal[6] = -11;
      keyCodesNormal[66] = 10;
      keyCodesNormal[56] = 46;
      keyCodesNormal[55] = 44;
      keyCodesNormal[77] = 64;
      keyCodesNormal[67] = 8;
      keyCodesNormal[62] = 32;
      keyCodesNormal[24] = -36;
      keyCodesNormal[25] = -37;
      // With Alt held, digits give symbols: for example 8 ('1') gives 33 ('!') and 9 ('2') gives
      // 64 ('@'). Letters give punctuation. The explicit zeros mean no character, the same as an
      // unset slot.
      keyCodesAlt[7] = 41;
      keyCodesAlt[8] = 33;
      keyCodesAlt[9] = 64;
      keyCodesAlt[10] = 35;
      keyCodesAlt[11] = 36;
      keyCodesAlt[12] = 37;
      keyCodesAlt[13] = 94;
      keyCodesAlt[14] = 38;
      keyCodesAlt[15] = 42;
      keyCodesAlt[16] = 40;
      keyCodesAlt[29] = 0;
      keyCodesAlt[30] = 93;
      keyCodesAlt[31] = 0;
      keyCodesAlt[32] = 92;
      keyCodesAlt[33] = 95;
      keyCodesAlt[34] = 123;
      keyCodesAlt[35] = 125;
      keyCodesAlt[36] = 58;
      keyCodesAlt[37] = 45;
      keyCodesAlt[38] = 59;
      keyCodesAlt[39] = 34;
      keyCodesAlt[40] = 39;
      keyCodesAlt[41] = 62;
      keyCodesAlt[42] = 60;
      keyCodesAlt[43] = 43;
      keyCodesAlt[44] = 61;
      keyCodesAlt[45] = 9;
      keyCodesAlt[46] = 0;
      keyCodesAlt[47] = 124;
      keyCodesAlt[48] = 0;
      keyCodesAlt[49] = 0;
      keyCodesAlt[50] = 91;
      keyCodesAlt[51] = 96;
      keyCodesAlt[52] = 0;
      keyCodesAlt[53] = 0;
      keyCodesAlt[54] = 0;
      keyCodesAlt[56] = 47;
      keyCodesAlt[55] = 63;
      keyCodesAlt[77] = 126;
   }
}
