/*
 * Xorshift generator whose state is a single long seeded from the clock. Each nextLong applies the
 * shifts 21, 35 and 4, and the value methods derive from it.
 */
package unnamed;

import java.util.Random;

public final class XorShiftRandom extends Random {
    public long seed = System.currentTimeMillis();

    public final int next(int topbits) {
        if (topbits <= 0) {
            throw new IllegalArgumentException("FastRandom.nextInt() numberOfBits must be positive");
        }
        // Returns the low topbits bits; for example, 3 gives 0–7.
        return (int) (nextLong() & ((1L << topbits) - 1));
    }

    public final double nextDouble() {
        return (((long) next(26) << 27) + next(27)) / ((double) (1L << 53));
    }

    public final float nextFloat() {
        return next(24) / ((float) (1 << 24));
    }

    public final int nextInt() {
        return (int) nextLong();
    }

    public final int nextInt(int upperBound) {
        // The remainder keeps the dividend's sign, so abs maps it into 0..upperBound-1: -7 % 5 is
        // -2, giving 2.
        return Math.abs(nextInt() % upperBound);
    }

    public final long nextLong() {
        long x = this.seed;
        x = x ^ (x << 21);
        x = x ^ (x >>> 35);
        this.seed = x ^ (x << 4);
        return this.seed;
    }

    public final void setSeed(long seed) {
        this.seed = seed;
    }
}
