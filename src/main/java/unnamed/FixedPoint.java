/*
 * Converts decimal strings into fixed-point ints with precisionBits fraction bits, so 1.0 becomes
 * scale; the static block must run setPrecision first, because parseFixed relies on the scale and
 * fraction digit count it sets.
 */
package unnamed;

public abstract class FixedPoint {
    private static int decimalDigits;
    private static int scaleDivisor;
    private static int shiftRemainder;
    public static int precisionBits = 12;
    public static int scale;

    static {
        setPrecision(precisionBits);
    }

    /**
     * Ignores bit counts outside 0..16. For 12 bits, scale is 4096, and the loop divides 4096 by
     * ten four times before it reaches zero, giving decimalDigits 4 and scaleDivisor 10000.
     */
    private static void setPrecision(int bits) {
        if (bits <= 16 && bits >= 0) {
            precisionBits = bits;
            scale = 1 << bits;
            shiftRemainder = 16 - bits;
            decimalDigits = 0;
            scaleDivisor = 1;

            for(int remaining = scale; remaining != 0; scaleDivisor *= 10) {
                remaining /= 10;
                ++decimalDigits;
            }

        }
    }

    /**
     * Example with 12 bits: "-2.25" gives integer part 2 and fraction "2500"; 2 << 12 is 8192,
     * (2501 << 12) / 10000 is 1024, and the sum 9216 is negated to -9216.
     */
    public static int parseFixed(String text) {
        boolean negative = text.charAt(0) == '-';
        int start = negative ? 1 : 0;
        String fraction;
        int dot = text.indexOf('.');
        if (dot >= 0) {
            // Pads or cuts the fraction to exactly decimalDigits digits, so "5" reads as 5000 and
            // any further digits are dropped.
            for(fraction = text.substring(dot + 1, text.length()); fraction.length() < decimalDigits; fraction = fraction + "0") {
            }

            if (fraction.length() > decimalDigits) {
                fraction = fraction.substring(0, decimalDigits);
            }
        } else {
            dot = text.length();
            // Becomes zero once one is added below.
            fraction = "-1";
        }

        long value;
        if (start == dot) {
            value = 0L;
        } else {
            value = Long.parseLong(text.substring(start, dot));
        }

        long fractionValue = Long.parseLong(fraction) + 1L;
        value <<= precisionBits;
        value += (fractionValue << precisionBits) / scaleDivisor;
        return (int)(negative ? -value : value);
    }
}
