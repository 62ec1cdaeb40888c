/*
 * Spreads a 64-bit seed over the two longs of xoroshiro128++ state with SplitMix64, so that
 * nearby seeds give unrelated states.
 */
package unnamed;

public final class WorldSeedSource {
    private static final long GOLDEN_GAMMA = 0x9E3779B97F4A7C15L;

    private WorldSeedSource() {
    }

    /**
     * The first two outputs of a SplitMix64 generator started at seed.
     */
    public static SeedPair createSeedPair(long seed) {
        return new SeedPair(mix(seed + GOLDEN_GAMMA), mix(seed + 2 * GOLDEN_GAMMA));
    }

    private static long mix(long z) {
        z = (z ^ z >>> 30) * 0xBF58476D1CE4E5B9L;
        z = (z ^ z >>> 27) * 0x94D049BB133111EBL;
        return z ^ z >>> 31;
    }

    public record SeedPair(long low, long high) {
    }
}
