/*
 * A source of random 64-bit values that can be reseeded and forked into an independent source.
 */
package unnamed;

public interface RandomSource {
    /**
     * Returns a new source of the same kind, seeded from a value drawn from this one.
     */
    RandomSource fork();

    /**
     * Draws one value from this source and keeps it as the seed of a spec.
     */
    default BiomeSourceSpec forkSpec() {
        return new BiomeSourceSpec(this.nextLong());
    }

    long nextLong();

    void setSeed(long seed);
}
