/*
 * Implements the 128-bit xoroshiro++ generator: two longs of state, seeded directly or from a
 * SeedPair, where each nextLong returns a scrambled sum and then advances both words.
 */
package unnamed;

public class Xoroshiro128PlusPlus {
    private long stateA;
    private long stateB;

    public Xoroshiro128PlusPlus(WorldSeedSource.SeedPair seed) {
        this(seed.low(), seed.high());
    }

    public Xoroshiro128PlusPlus(long stateA, long stateB) {
        this.stateA = stateA;
        this.stateB = stateB;
        // An all-zero state would only ever produce zeros
        if ((this.stateA | this.stateB) == 0L) {
            this.stateA = -7046029254386353131L;
            this.stateB = 7640891576956012809L;
        }
    }

    public long nextLong() {
        long l = this.stateA;
        long m = this.stateB;
        // The output is taken from the state before it is advanced.
        long result = Long.rotateLeft(l + m, 17) + l;
        m ^= l;
        this.stateA = Long.rotateLeft(l, 49) ^ m ^ m << 21;
        this.stateB = Long.rotateLeft(m, 28);
        return result;
    }
}
