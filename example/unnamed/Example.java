/*
 * Uses each part of the library once on a small region of the stand-in world: a centre chunk
 * that stores no sample, beside an eastern and a southern neighbour that do.
 */
package unnamed;

import java.util.Arrays;
import java.util.Set;

public class Example {
    public static void main(String[] args) {
        // Each array is 5 x 5, one entry per quart column, matching the layout NoiseChunkSample
        // reads; the third dimension of densities is 256 / 8 = 32 cells.
        double[][] heights = new double[5][5];
        double[][][] densities = new double[5][5][NoiseChunkSample.HEIGHT_RANGE.getHeight() / 8];
        Biome[][] biomes = new Biome[5][5];
        for (int x = 0; x < 5; ++x) {
            // Values grow with x so printed results show which column was read: column 0 stores
            // height 100.0 and density 0.0, column 4 stores 104.0 and 1.0.
            Arrays.fill(heights[x], 100.0D + x);
            Arrays.fill(biomes[x], new Biome("stored plains"));
            for (double[] column : densities[x]) {
                Arrays.fill(column, 0.25D * x);
            }
        }
        // The same sample object is handed to both the east and the south neighbour.
        NoiseChunkSample stored = new NoiseChunkSample(heights, densities, biomes);
        // The centre stores no sample (null), so every value it gets is read or blended from its
        // neighbours.
        GeneratingChunk centre = new GeneratingChunk(new ChunkPos(0, 0), null);
        // The tagged leaves sit on the x = 15 edge, facing the east neighbour, which stores a
        // sample while the centre does not.
        centre.setBlockState(new BlockPos(15, 60, 3), new BlockState("leaves", Set.of(BlockTags.CLEARED_ON_BLENDING)));
        centre.setFluidState(new BlockPos(7, 61, 15), new FluidState("water"));
        // West and north chunks are present but store nothing, so only the east and south sides
        // differ from the centre.
        GenerationRegion region = new GenerationRegion(centre.getPos(), centre, new Chunk(new ChunkPos(1, 0), stored),
                new Chunk(new ChunkPos(0, 1), stored), new Chunk(new ChunkPos(-1, 0), null), new Chunk(new ChunkPos(0, -1), null));

        NearbyBiomeSource source = NearbyBiomeSource.create(region);
        BiomeResolver biomeResolver = source.withBlendedBiomes((x, y, z, sampler) -> new Biome("generated desert"));
        BiomeNoiseResult generated = new BiomeNoiseResult(0.5D, 2.0D, 1.0D);
        // Block x 4 and 12 are quarts 1 and 3 in the centre, 20 is quart 5 inside the east chunk
        // (which starts at quart 4), and 400 lies far from any stored column.
        for (int x : new int[] {4, 12, 20, 400}) {
            // getNoiseBiome takes quart coordinates, so the block x is converted and z = 1 is the
            // quart of block z 4.
            System.out.printf("x=%d z=4: sampleBiome %s, sampleDensity(y=64) %.4f, biome %s%n", x, source.sampleBiome(x, 4, generated),
                    source.sampleDensity(x, 64, 4, -1.0D), biomeResolver.getNoiseBiome(QuartPos.fromBlock(x), 16, 1, null).name());
        }
        NearbyBiomeSource.clearEdgeBlocks(region, centre);
        System.out.println("clearEdgeBlocks scheduled " + centre.getScheduledUpdates().size() + " updates: " + centre.getScheduledUpdates());
        NearbyBiomeSource.carveNearby(region, centre);
        CarvingMask mask = centre.getCarvingMask(GenerationStage.Carving.AIR);
        System.out.println("carving mask at y=64, z=8, x=0/8/15: " + mask.get(0, 64, 8) + " " + mask.get(8, 64, 8) + " " + mask.get(15, 64, 8));

        for (CountingRandomSource.RandomSourceType type : CountingRandomSource.RandomSourceType.values()) {
            CountingRandomSource random = new CountingRandomSource(type.create(42L));
            // Arguments are evaluated left to right, so the call count printed includes the three
            // draws before it.
            System.out.printf("%s: %d %d %d, call count %d%n", type, random.nextInt(), random.nextLong(), random.nextInt(10), random.getCallCount());
        }
        CountingRandomSource random = new CountingRandomSource(CountingRandomSource.RandomSourceType.LEGACY.create(0L));
        // mixSeed also reseeds random, as RandomSourceTest shows, but the next line reseeds it
        // again.
        System.out.println("mixSeed(42, 3, 5) = " + random.mixSeed(42L, 3, 5));
        random.setPositionSeed(42L, 3, 5);
        System.out.println("after setPositionSeed(42, 3, 5): " + random.nextInt());
        random.setFeatureSeed(42L, 3, 5);
        System.out.println("after setFeatureSeed(42, 3, 5): " + random.nextInt());
        random.setChunkSeed(42L, 3, 5, 7);
        System.out.println("after setChunkSeed(42, 3, 5, 7): " + random.nextInt());
        System.out.println("createRandom(3, 5, 42, 7): " + CountingRandomSource.createRandom(3, 5, 42L, 7L).nextInt());
        // forkSpec draws first, so fork is seeded from the draw after the spec's.
        System.out.println("forkSpec: " + random.forkSpec() + ", fork draws " + random.fork().nextLong());
    }
}
