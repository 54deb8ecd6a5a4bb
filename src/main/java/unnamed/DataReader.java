/*
 * Reads booleans, bytes and little-endian shorts from the GameEngine's input.
 */
package unnamed;

public final class DataReader {
    private static short combineBytes(byte hi, byte lo) {
        int value = 0 | hi;
        int result = value << 8;
        // Masking lo stops its sign from filling the high bits: hi 0x12 with lo -1 gives 0x12FF.
        return (short) (result | (lo & 0xFF));
    }

    public static boolean readBoolean() {
        return GameEngine.readBoolean();
    }

    public static byte readByte() {
        return GameEngine.readByte();
    }

    // Little-endian: the first byte read is the low byte.
    public static short readShort() {
        byte lo = GameEngine.readByte();
        byte hi = GameEngine.readByte();
        return combineBytes(hi, lo);
    }
}
