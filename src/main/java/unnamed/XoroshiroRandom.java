/*
 * A RandomSource over Xoroshiro128PlusPlus, seeded from one long through WorldSeedSource.
 */
package unnamed;

public class XoroshiroRandom implements RandomSource {
    /**
     * Replaced whole by setSeed, so reseeding drops all earlier state.
     */
    private Xoroshiro128PlusPlus generator;

    public XoroshiroRandom(long seed) {
        this.setSeed(seed);
    }

    @Override
    public void setSeed(long seed) {
        this.generator = new Xoroshiro128PlusPlus(WorldSeedSource.createSeedPair(seed));
    }

    @Override
    public long nextLong() {
        return this.generator.nextLong();
    }

    @Override
    public RandomSource fork() {
        // The fork costs this source one draw and gets its state from that value through
        // SplitMix64.
        return new XoroshiroRandom(this.nextLong());
    }
}
