/*
 * Checks each random source against a reference that must draw in lockstep with it: LegacyRandom
 * and CountingRandomSource against java.util.Random with the same seed, XoroshiroRandom against a
 * generator built from SplitMix64's seed pair, and the seed helpers against formulas written out
 * in the tests. Every draw on one side is matched by one on the other, so an added or missing draw
 * breaks the comparisons that follow.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.Random;

import org.junit.jupiter.api.Test;

import unnamed.CountingRandomSource.RandomSourceType;

class RandomSourceTest {
    @Test
    void xoroshiroDrawsTheReferenceSequence() {
        Xoroshiro128PlusPlus generator = new Xoroshiro128PlusPlus(1L, 2L);
        // rotl(1 + 2, 17) + 1
        assertEquals(393217L, generator.nextLong());
        assertEquals(669327710093319L, generator.nextLong());
        assertEquals(1732421326133921491L, generator.nextLong());
        // SplitMix64's first two outputs from 0
        Xoroshiro128PlusPlus fromPair = new Xoroshiro128PlusPlus(new WorldSeedSource.SeedPair(0xE220A8397B1DCDAFL, 0x6E789E6AA1B965F4L));
        XoroshiroRandom fromSeed = new XoroshiroRandom(0L);
        assertEquals(fromPair.nextLong(), fromSeed.nextLong());
        assertEquals(fromPair.nextLong(), fromSeed.nextLong());
    }

    @Test
    void allZeroStateStillYieldsNonZeroValues() {
        Xoroshiro128PlusPlus generator = new Xoroshiro128PlusPlus(0L, 0L);
        for (int i = 0; i < 4; ++i) {
            assertNotEquals(0L, generator.nextLong());
        }
    }

    @Test
    void typesCreateTheirKindOfSource() {
        // LEGACY draws as java.util.Random does, XOROSHIRO as XoroshiroRandom does.
        assertEquals(new Random(5L).nextLong(), RandomSourceType.LEGACY.create(5L).nextLong());
        assertEquals(new XoroshiroRandom(5L).nextLong(), RandomSourceType.XOROSHIRO.create(5L).nextLong());
    }

    @Test
    void countingLegacyDrawsWhatJavaRandomDraws() {
        CountingRandomSource counting = new CountingRandomSource(new LegacyRandom(42L));
        Random expected = new Random(42L);
        assertEquals(expected.nextInt(), counting.nextInt());
        assertEquals(expected.nextInt(100), counting.nextInt(100));
        assertEquals(expected.nextDouble(), counting.nextDouble());
        counting.setSeed(7L);
        expected.setSeed(7L);
        // After both are reseeded to 7 they agree again, so setSeed scrambles the seed as Random
        // does.
        assertEquals(expected.nextLong(), counting.nextLong());
    }

    @Test
    void countingXoroshiroTakesTheTopBitsAndCountsEachDraw() {
        CountingRandomSource counting = new CountingRandomSource(new XoroshiroRandom(3L));
        XoroshiroRandom reference = new XoroshiroRandom(3L);
        // nextInt takes the top 32 bits of one xoroshiro nextLong; nextBoolean is its sign bit.
        assertEquals((int) (reference.nextLong() >>> 32), counting.nextInt());
        assertEquals(reference.nextLong() < 0, counting.nextBoolean());
        assertEquals(2, counting.getCallCount());
        counting.nextLong();
        // nextLong adds two to the count, nextInt and nextBoolean one each.
        assertEquals(4, counting.getCallCount());
        counting.setSeed(3L);
        // Masking drops the sign extension so the 32 bits compare as unsigned.
        assertEquals(new XoroshiroRandom(3L).nextLong() >>> 32, counting.next(32) & 0xFFFFFFFFL);
    }

    @Test
    void seedHelpersReseedFromPositions() {
        CountingRandomSource counting = new CountingRandomSource(new LegacyRandom(0L));
        counting.setPositionSeed(100L, 3, 2);
        // The position seed is seed + x + 10000 * z: 100 + 3 + 20000.
        assertEquals(new Random(100L + 3 + 20000).nextInt(), counting.nextInt());
        counting.setChunkSeed(100L, 3, 2, 7);
        // The chunk seed is x * 341873128712 + z * 132897987541 + seed + salt.
        assertEquals(new Random(3 * 341873128712L + 2 * 132897987541L + 100L + 7).nextInt(), counting.nextInt());

        Random reference = new Random(100L);
        long a = reference.nextLong();
        long b = reference.nextLong();
        counting.setFeatureSeed(100L, 3, 2);
        // The feature seed uses the first two longs a and b drawn from Random(seed);
        // multiplication binds tighter than XOR.
        assertEquals(new Random(3 * a ^ 2 * b ^ 100L).nextInt(), counting.nextInt());

        // The | 1 makes both multipliers odd.
        long mixed = (3 * (a | 1) + 2 * (b | 1)) ^ 100L;
        assertEquals(mixed, counting.mixSeed(100L, 3, 2));
        // mixSeed also reseeds the source with the mixed value.
        assertEquals(new Random(mixed).nextInt(), counting.nextInt());

        // the x terms overflow as ints; the salt is XORed into the whole sum
        long seed = 123L + (long) (1000 * 1000 * 4987142) + 1000 * 5947611 + 4 * 4392871L + 2 * 389711 ^ 9L;
        assertEquals(new Random(seed).nextLong(), CountingRandomSource.createRandom(1000, 2, 123L, 9L).nextLong());
    }

    @Test
    void forksAreSeededFromADraw() {
        CountingRandomSource counting = new CountingRandomSource(new XoroshiroRandom(9L));
        XoroshiroRandom reference = new XoroshiroRandom(9L);
        assertEquals(new XoroshiroRandom(reference.nextLong()).nextLong(), counting.fork().nextLong());
        // fork takes one draw and forkSpec the next, so the reference's two draws match them in
        // that order.
        assertEquals(new BiomeSourceSpec(reference.nextLong()), counting.forkSpec());

        Random legacyReference = new Random(9L);
        CountingRandomSource legacy = new CountingRandomSource(new LegacyRandom(9L));
        assertEquals(new Random(legacyReference.nextLong()).nextLong(), legacy.fork().nextLong());
        assertEquals(new BiomeSourceSpec(legacyReference.nextLong()), legacy.forkSpec());
    }
}
