/*
 * Adapts a RandomSource to java.util.Random so that Random's derived methods draw from it while
 * counting the draws. Each next call increments the counter and takes bits from the wrapped
 * source. The seeding helpers reseed through setSeed and draw through the inherited nextLong, so
 * they advance the counter too.
 */
package unnamed;

import java.util.Random;
import java.util.function.LongFunction;

public class CountingRandomSource extends Random implements RandomSource {
    private final RandomSource source;
    /**
     * Incremented once per next call. The inherited nextLong calls next twice, so one nextLong
     * adds 2.
     */
    private int callCount;

    public CountingRandomSource(RandomSource source) {
        // Random's constructor calls setSeed before source is assigned, which is why setSeed
        // returns early when source is null.
        super(0);
        this.source = source;
    }

    public int getCallCount() {
        return this.callCount;
    }

    @Override
    public RandomSource fork() {
        return source.fork();
    }

    @Override
    public BiomeSourceSpec forkSpec() {
        return source.forkSpec();
    }

    @Override
    public int next(int bits) {
        ++this.callCount;
        if (source instanceof LegacyRandom legacy) {
            return legacy.nextBits(bits);
        }

        // Keeps the top bits of a 64-bit draw: for bits = 32 the shift is 32, leaving the high
        // half as an int.
        return (int) (source.nextLong() >>> 64 - bits);
    }

    @Override
    public synchronized void setSeed(long seed) {
        if (source == null) {
            return;
        }
        source.setSeed(seed);
    }


    public long mixSeed(long seed, int x, int y) {
        this.setSeed(seed);
        // OR with 1 makes both multipliers odd.
        long xMultiplier = this.nextLong() | 1;
        long yMultiplier = this.nextLong() | 1;
        long mixed = (x * xMultiplier + y * yMultiplier) ^ seed;

        this.setSeed(mixed);
        return mixed;
    }

    public void setPositionSeed(long worldSeed, int x, int z) {
        this.setSeed(worldSeed + x + 10000 * z);
    }

    public void setFeatureSeed(long populationSeed, int x, int z) {
        this.setSeed(populationSeed);
        long xMultiplier = this.nextLong();
        long zMultiplier = this.nextLong();
        this.setSeed((x * xMultiplier ^ z * zMultiplier) ^ populationSeed);
    }

    public void setChunkSeed(long populationSeed, int x, int z, int salt) {
        this.setSeed(x * 341873128712L + z * 132897987541L + populationSeed + salt);
    }

    /**
     * Because + binds tighter than ^, salt is XORed into the whole sum, not just the last term.
     */
    public static Random createRandom(int x, int z, long worldSeed, long salt) {
        // The x terms are multiplied in int arithmetic before widening
        return new Random(worldSeed + x * x * 4987142 + x * 5947611 + z * z * 4392871L + z * 389711 ^ salt);
    }

    public enum RandomSourceType {
        LEGACY(LegacyRandom::new),
        XOROSHIRO(XoroshiroRandom::new);

        private final LongFunction<RandomSource> factory;

        RandomSourceType(LongFunction<RandomSource> factory) {
            this.factory = factory;
        }

        public RandomSource create(long seed) {
            return this.factory.apply(seed);
        }
    }
}
