/*
 * Builds small regions of chunks, most with a centre that stores nothing beside one stored
 * neighbour, and checks what NearbyBiomeSource reads, blends or passes through at chosen block
 * positions. A stored height of 119.5 reads back as offset -0.0625, depth 10 and scale 0, so a
 * result equal to that marks an exact read, NOISE itself marks the caller's value, and anything
 * between marks a blend. Expected blends are computed in the tests from the distance in quarts to
 * the nearest stored column.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import org.junit.jupiter.api.Test;

class NearbyBiomeSourceTest {
    /**
     * The three fields differ so a blend of each can be checked on its own.
     */
    private static final BiomeNoiseResult NOISE = new BiomeNoiseResult(1.0D, 2.0D, 3.0D);
    private static final Biome STORED = new Biome("stored");
    private static final Biome FAR = new Biome("far");
    private static final BlockState LEAVES = new BlockState("leaves", Set.of(BlockTags.CLEARED_ON_BLENDING));

    private static double[][] grid(double value) {
        double[][] grid = new double[5][5];
        for (double[] column : grid) {
            Arrays.fill(column, value);
        }
        return grid;
    }

    // density 0.5 and the STORED biome everywhere
    private static NoiseChunkSample sample(double[][] heights) {
        // 256 / 8 = 32 vertical cells per column, all filled with 0.5.
        double[][][] densities = new double[5][5][NoiseChunkSample.HEIGHT_RANGE.getHeight() / 8];
        Biome[][] biomes = new Biome[5][5];
        for (int x = 0; x < 5; ++x) {
            Arrays.fill(biomes[x], STORED);
            for (double[] column : densities[x]) {
                Arrays.fill(column, 0.5D);
            }
        }
        return new NoiseChunkSample(heights, densities, biomes);
    }

    private static Chunk chunk(int x, int z, @Nullable NoiseChunkSample sample) {
        return new Chunk(new ChunkPos(x, z), sample);
    }

    // a centre chunk that stores nothing, beside an eastern neighbour storing height 119.5
    private static GenerationRegion eastStored(Chunk centre) {
        // Only chunk (1, 0) stores a sample; the other three neighbours exist with none.
        return new GenerationRegion(centre.getPos(), centre, chunk(1, 0, sample(grid(119.5D))),
                chunk(-1, 0, null), chunk(0, 1, null), chunk(0, -1, null));
    }

    private static NearbyBiomeSource eastStoredSource() {
        return NearbyBiomeSource.create(eastStored(chunk(0, 0, null)));
    }

    @Test
    void createGathersSamplesWithinTheSearchRadius() {
        // A null region yields the shared empty source.
        assertSame(NearbyBiomeSource.getEmpty(), NearbyBiomeSource.create(null));
        ChunkPos centre = new ChunkPos(0, 0);
        // A sample eight chunks away is out of reach, so create still returns the empty source;
        // one at (7, -7) is found.
        assertSame(NearbyBiomeSource.getEmpty(), NearbyBiomeSource.create(new GenerationRegion(centre, chunk(0, 0, null), chunk(8, 0, sample(grid(119.5D))))));
        NearbyBiomeSource source = NearbyBiomeSource.create(new GenerationRegion(centre, chunk(0, 0, null), chunk(7, -7, sample(grid(119.5D)))));
        assertNotSame(NearbyBiomeSource.getEmpty(), source);
        // an exact stored height at the farthest chunk scanned
        assertEquals(-0.0625D, source.sampleBiome(7 * 16 + 4, -7 * 16 + 4, NOISE).offset());
    }

    @Test
    void sampleBiomeUsesExactThenBlendedThenCallersNoise() {
        NearbyBiomeSource source = eastStoredSource();
        // Block (20, 4) is quart (5, 1), index 1 of chunk (1, 0), so the stored values come back
        // unblended.
        assertEquals(new BiomeNoiseResult(-0.0625D, 10.0D, 0.0D), source.sampleBiome(20, 4, NOISE));

        // quart (2, 1) lies 2 quarts from the nearest stored point
        double t = 2.0D / 28.0D;
        // Smoothstep of the distance ratio: t ≈ 0.0714 gives factor ≈ 0.0146, so the blend keeps
        // about 98.5% of the stored values.
        double factor = 3.0D * t * t - 2.0D * t * t * t;
        BiomeNoiseResult blended = source.sampleBiome(8, 4, NOISE);
        // Each field is lerp(factor, stored, caller's), checked field by field.
        assertEquals(-0.0625D + factor * (1.0D + 0.0625D), blended.offset(), 1e-12);
        assertEquals(10.0D + factor * (2.0D - 10.0D), blended.depth(), 1e-12);
        assertEquals(factor * 3.0D, blended.scale(), 1e-12);

        // Block -200 is quart -50, far from any stored column, so the caller's own instance is
        // returned.
        assertSame(NOISE, source.sampleBiome(-200, 4, NOISE));
    }

    @Test
    void edgeColumnsAreReadFromTheChunkBelowOrBeside() {
        double[][] heights = grid(119.5D);
        // Row 4 and column 4 hold 127.5, the heights shared with the east, south and south-east
        // chunks, which read back as offset 0.
        Arrays.fill(heights[4], 127.5D);
        for (double[] column : heights) {
            column[4] = 127.5D;
        }
        NearbyBiomeSource source = NearbyBiomeSource.create(new GenerationRegion(new ChunkPos(0, 0), chunk(0, 0, sample(heights))));
        assertEquals(-0.0625D, source.sampleBiome(4, 4, NOISE).offset());
        // index 4 of chunk (0, 0) is the first column of the chunks east, south and south-east
        assertEquals(0.0D, source.sampleBiome(16, 4, NOISE).offset());
        assertEquals(0.0D, source.sampleBiome(4, 16, NOISE).offset());
        assertEquals(0.0D, source.sampleBiome(16, 16, NOISE).offset());
        assertEquals(10.0D, source.sampleBiome(16, 16, NOISE).depth());

        // the chunk that holds the position comes first
        source = NearbyBiomeSource.create(new GenerationRegion(new ChunkPos(0, 0), chunk(0, 0, sample(heights)), chunk(1, 0, sample(grid(119.5D)))));
        assertEquals(-0.0625D, source.sampleBiome(16, 4, NOISE).offset());
    }

    @Test
    void sampleDensityUsesExactThenNearbyThenFallback() {
        NearbyBiomeSource source = eastStoredSource();
        // Quart (5, 1) at y 64 reads the stored density exactly.
        assertEquals(0.5D, source.sampleDensity(20, 64, 4, -1.0D));
        // nearest stored point 1 quart away: a third of the way toward the fallback
        assertEquals(0.0D, source.sampleDensity(12, 64, 4, -1.0D), 1e-12);
        // Block 0 is quart 0, four quarts from the sample, beyond density's reach, so the fallback
        // comes back.
        assertEquals(-1.0D, source.sampleDensity(0, 64, 4, -1.0D));
    }

    @Test
    void densityBlendsOnlyWithinTheSmallRadius() {
        // The sample starts at quart 8, block 32; block 36 is quart 9, an exact read.
        NearbyBiomeSource source = NearbyBiomeSource.create(new GenerationRegion(new ChunkPos(0, 0), chunk(0, 0, null), chunk(2, 0, sample(grid(119.5D)))));
        assertEquals(0.5D, source.sampleDensity(36, 64, 4, -1.0D));
        // Block 28 is quart 7, one quart from the sample, yet density falls back while sampleBiome
        // still blends there.
        assertEquals(-1.0D, source.sampleDensity(28, 64, 4, -1.0D));
        assertNotSame(NOISE, source.sampleBiome(28, 4, NOISE));
    }

    @Test
    void blendedBiomesTakeTheNearestStoredBiome() {
        BiomeResolver resolver = NearbyBiomeSource.create(eastStored(chunk(0, 0, null))).withBlendedBiomes((x, y, z, s) -> FAR);
        // Quart x 6 lies inside chunk (1, 0), so its stored biome is taken; quart (200, 200) is
        // far away, so the lambda's biome is used.
        assertEquals(STORED, resolver.getNoiseBiome(6, 0, 2, null));
        assertEquals(FAR, resolver.getNoiseBiome(200, 0, 200, null));
    }

    @Test
    void emptySourcePassesTheCallersValuesThrough() {
        NearbyBiomeSource empty = NearbyBiomeSource.getEmpty();
        BiomeResolver resolver = (x, y, z, s) -> FAR;
        assertSame(NOISE, empty.sampleBiome(0, 0, NOISE));
        assertEquals(-1.0D, empty.sampleDensity(0, 0, 0, -1.0D));
        // The resolver handed in is returned as it is.
        assertSame(resolver, empty.withBlendedBiomes(resolver));
    }

    @Test
    void clearEdgeBlocksSchedulesTheStripFacingADifferentNeighbour() {
        Chunk centre = chunk(0, 0, null);
        // Stone carries no CLEARED_ON_BLENDING tag, so it is left out.
        centre.setBlockState(new BlockPos(15, 5, 3), new BlockState("stone", Set.of()));
        centre.setBlockState(new BlockPos(15, 10, 3), LEAVES);
        // The water above the leaves is scheduled too, after them.
        centre.setFluidState(new BlockPos(15, 11, 3), new FluidState("water"));
        // the west neighbour blends as little as the centre
        centre.setBlockState(new BlockPos(0, 10, 3), LEAVES);
        NearbyBiomeSource.clearEdgeBlocks(eastStored(centre), centre);
        assertEquals(List.of(new BlockPos(15, 10, 3), new BlockPos(15, 11, 3)), centre.getScheduledUpdates());
    }

    @Test
    void clearEdgeBlocksSchedulesTheBottomAndTopLayersOfABlendedChunk() {
        NoiseChunkSample stored = sample(grid(119.5D));
        Chunk centre = chunk(0, 0, stored);
        // Only y 100 lies away from the bottom and top layers of the 0..256 range; -1 and 256 fall
        // outside it and are still scheduled.
        for (int y : new int[] {-1, 0, 100, 255, 256}) {
            centre.setBlockState(new BlockPos(7, y, 9), LEAVES);
        }
        // All four neighbours store a sample, as the centre does.
        GenerationRegion region = new GenerationRegion(centre.getPos(), centre, chunk(1, 0, stored), chunk(-1, 0, stored), chunk(0, 1, stored), chunk(0, -1, stored));
        NearbyBiomeSource.clearEdgeBlocks(region, centre);
        assertEquals(List.of(new BlockPos(7, -1, 9), new BlockPos(7, 0, 9), new BlockPos(7, 255, 9), new BlockPos(7, 256, 9)), centre.getScheduledUpdates());
    }

    @Test
    void carveNearbyMasksBlocksNextToABlendingNeighbour() {
        GeneratingChunk centre = new GeneratingChunk(new ChunkPos(0, 0), null);
        NearbyBiomeSource.carveNearby(eastStored(centre), centre);
        for (GenerationStage.Carving stage : GenerationStage.Carving.values()) {
            // Each carving stage gets the column next to the east neighbour marked, not the west
            // edge.
            assertTrue(centre.getCarvingMask(stage).get(15, 64, 8));
            assertFalse(centre.getCarvingMask(stage).get(0, 64, 8));
        }

        GeneratingChunk alone = new GeneratingChunk(new ChunkPos(0, 0), null);
        // The mask is preset to true everywhere; with only a diagonal neighbour that stores
        // nothing, carveNearby leaves it as it was.
        alone.getCarvingMask(GenerationStage.Carving.AIR).setMask((x, y, z) -> true);
        NearbyBiomeSource.carveNearby(new GenerationRegion(alone.getPos(), alone, chunk(1, 1, null)), alone);
        assertTrue(alone.getCarvingMask(GenerationStage.Carving.AIR).get(0, 0, 0));
    }

    @Test
    void blendNoiseIsNotZeroOnWholeNumbers() {
        NoiseSampler unit = NoiseSampler.create(new XoroshiroRandom(42L), new NoiseSampler.Parameters(1.0D, 1.0D));
        // The same seed gives the same permutation and origin, so only the amplitude differs and
        // values must double.
        NoiseSampler doubled = NoiseSampler.create(new XoroshiroRandom(42L), new NoiseSampler.Parameters(1.0D, 2.0D));
        boolean anyNonZero = false;
        for (int x = 0; x < 8; ++x) {
            double value = unit.getValue(x, 3.0D, -x);
            anyNonZero |= value != 0.0D;
            assertTrue(Math.abs(value) <= 1.0D);
            assertEquals(2.0D * value, doubled.getValue(x, 3.0D, -x), 1e-12);
        }
        assertTrue(anyNonZero);
    }

    @Test
    void distanceFunctionMeasuresToTheNearestBlendedBox() {
        // Without blending and with no neighbours there is no distance function at all.
        assertNull(NearbyBiomeSource.createDistanceFunction(false, Set.of()));
        NearbyBiomeSource.DistanceFunction own = NearbyBiomeSource.createDistanceFunction(true, Set.of());
        assertEquals(0.0D, own.getDistance(8.0D, 128.0D, 8.0D));
        // The own box spans x and z 0..16 and y up to 256: x 26 is 10 past the east face, y 260 is
        // 4 above the top, and (24, -8) is 8 off on both axes, so sqrt(128).
        assertEquals(10.0D, own.getDistance(26.0D, 128.0D, 3.0D));
        assertEquals(4.0D, own.getDistance(8.0D, 260.0D, 8.0D));
        assertEquals(Math.sqrt(128.0D), own.getDistance(24.0D, 128.0D, -8.0D), 1e-12);

        NearbyBiomeSource.DistanceFunction neighbours = NearbyBiomeSource.createDistanceFunction(false, EnumSet.of(CompassDirection.EAST, CompassDirection.NORTH_EAST));
        assertEquals(0.0D, neighbours.getDistance(26.0D, 128.0D, 3.0D));
        assertEquals(0.0D, neighbours.getDistance(24.0D, 128.0D, -8.0D));
        // (26, 3) lies in the east chunk and (24, -8) in the north-east one; (8, 8) is 8 from the
        // east box's face at x 16.
        assertEquals(8.0D, neighbours.getDistance(8.0D, 128.0D, 8.0D));
    }
}
