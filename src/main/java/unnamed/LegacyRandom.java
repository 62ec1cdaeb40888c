/*
 * The 48-bit linear congruential generator of java.util.Random: the same seed scrambling, step
 * and output bits, so it draws exactly what a java.util.Random with that seed draws.
 */
package unnamed;

public class LegacyRandom implements RandomSource {
    private static final long MULTIPLIER = 0x5DEECE66DL;
    private static final long INCREMENT = 0xBL;
    private static final long MASK = (1L << 48) - 1;
    private long seed;

    public LegacyRandom(long seed) {
        this.setSeed(seed);
    }

    @Override
    public void setSeed(long seed) {
        this.seed = (seed ^ MULTIPLIER) & MASK;
    }

    /**
     * Advances the state once and returns its top bits.
     */
    public int nextBits(int bits) {
        this.seed = this.seed * MULTIPLIER + INCREMENT & MASK;
        return (int) (this.seed >>> 48 - bits);
    }

    @Override
    public long nextLong() {
        return ((long) this.nextBits(32) << 32) + this.nextBits(32);
    }

    @Override
    public RandomSource fork() {
        return new LegacyRandom(this.nextLong());
    }
}
