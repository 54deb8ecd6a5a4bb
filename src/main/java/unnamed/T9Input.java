/*
 * Turns phone keypad key codes into characters by multi-tap: pressing the same digit again within
 * the timeout steps through that digit's letters, '#' gives a space and '*' cycles the case mode
 * and yields 0. onKey takes a key and, if it becomes a printable character, backspace or newline,
 * keeps it and returns 0; tick must then run each frame to publish it through outChar and count
 * the timeout down. setEnabled resets all state; while disabled onKey returns keys unchanged and
 * tick does nothing.
 */
package unnamed;

public final class T9Input {
      /**
       * Indexed by digit; each run of letters ends with the digit itself, e.g. key 2 cycles a, b,
       * c, 2.
       */
      private static final String[] t9Letters = new String[]{"0", "111", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
      public int timeout;
      public boolean changed;
      public char outChar;
      public boolean outCommit;
      private boolean pending;
      private int lastKey;
      private int letterIndex;
      private int prevKey;
      private int capsMode;
      private char pendingChar;
      private boolean repeatFlag;
      private volatile boolean enabled;

      public T9Input() {
            this.changed = false;
      }

      /**
       * Example: key '2' pressed three times within 750 units each gives a, b, c; a fourth press
       * gives 2, a fifth a again. Keys other than digits clear the cycle and the timeout and pass
       * through, '#' as a space and '*' as 0.
       */
      private int handleKey(int key) {
            if(key == 42) {
                  this.cycleCaseMode();
                  key = 0;
            } else if(key == 35) {
                  key = 32;
            } else if(key >= 48 && key <= 57) {
                  String letters = t9Letters[key - 48];
                  if(key == this.lastKey && this.timeout > 0) {
                        ++this.letterIndex;
                        if(this.letterIndex >= letters.length()) {
                              this.letterIndex = 0;
                        }

                        if(this.prevKey == key) {
                              this.repeatFlag = true;
                        }
                  } else {
                        this.lastKey = key;
                        this.letterIndex = 0;
                        this.changed = true;
                  }

                  key = letters.charAt(this.letterIndex);
                  this.timeout = 750;
                  return key;
            }

            this.letterIndex = 0;
            this.timeout = 0;
            return key;
      }

      private void resetState() {
            this.pending = false;
            this.changed = false;
            this.outChar = 0;
            this.outCommit = false;
            this.pendingChar = 0;
            this.repeatFlag = false;
            this.lastKey = 0;
            this.prevKey = 0;
            this.letterIndex = 0;
            this.capsMode = 1;
      }

      /**
       * capsMode always ends at 1, so letters come out upper case.
       */
      private void cycleCaseMode() {
            ++this.capsMode;
            if(this.capsMode >= 1) {
                  this.capsMode = 1;
            }

            this.pending = false;
      }

      public final int onKey(int key) {
            if(key != 0 && this.enabled) {
                  key = this.handleKey(key);
                  // Accepted characters are held in pendingChar and 0 is returned for them; any
                  // other key is returned as converted.
                  if(key >= 32 && key <= 127 || key == 8 || key == 10) {
                        this.pendingChar = (char)key;
                        if(this.pendingChar >= 97 && this.pendingChar <= 122 && this.capsMode == 1) {
                              this.pendingChar -= 32;
                        }

                        if(this.timeout <= 0) {
                              this.pending = false;
                        }

                        key = 0;
                  }
            }

            return key;
      }

      /**
       * outChar holds the character from the last onKey for exactly one tick; outCommit is true
       * when that key cycled the letter of a digit that was already current at the previous tick.
       */
      public final void tick(int elapsed) {
            if(this.enabled) {
                  if(this.timeout > 0) {
                        this.timeout -= elapsed;
                  }

                  if(this.pending && this.timeout <= 0) {
                        this.pending = false;
                  }

                  this.outChar = this.pendingChar;
                  this.pendingChar = 0;
                  this.outCommit = this.repeatFlag;
                  this.repeatFlag = false;
                  this.changed = false;
                  this.prevKey = this.lastKey;
            }

      }

      public final void setEnabled(boolean enabled) {
            this.enabled = enabled;
            this.resetState();
      }
}
