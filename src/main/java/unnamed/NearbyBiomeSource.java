/*
 * Gathers stored per-chunk noise samples around a generation region's centre and uses them to
 * blend freshly generated terrain toward that stored data. create fills two maps keyed by packed
 * chunk position: loadedSamples covers a SEARCH_RADIUS square and nearbySamples the smaller
 * SMALL_RADIUS square. sampleBiome and sampleDensity first look for an exact stored value, with
 * Double.MAX_VALUE meaning none. Failing that, they take an inverse-distance-weighted average of
 * stored points and mix it with the caller's value according to the distance. findClosestBiome
 * does the same for biomes, the static helpers clear and carve blocks near blended chunks, and
 * EMPTY returns the caller's values unchanged.
 */
package unnamed;

import com.google.common.collect.Lists;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import org.apache.commons.lang3.mutable.MutableDouble;
import org.apache.commons.lang3.mutable.MutableObject;

public class NearbyBiomeSource {
    /**
     * A shared instance with no samples, whose overrides pass the caller's values straight
     * through; create returns it when nothing is found.
     */
    private static final NearbyBiomeSource EMPTY;
    /**
     * Seeded with a fixed value in the static block, so the positional jitter it adds is the same
     * on every run.
     */
    private static final NoiseSampler BLEND_NOISE;
    /**
     * The largest distance at which a stored point still contributes to height and biome blending.
     */
    private static final int BLEND_RADIUS;
    private static final int SEARCH_RADIUS;
    private static final int SAMPLE_STEP = 2;
    private static final int SMALL_RADIUS;
    private static final double DEFAULT_DEPTH = 10.0D;
    private static final double DEFAULT_SCALE = 0.0D;
    private static final double HALF_HEIGHT;
    private static final double OFFSET_Y;
    private static final double HALF_CHUNK = 8.0D;

    /**
     * Every stored sample within SEARCH_RADIUS chunks of the centre; used for exact lookups and
     * for height and biome blending.
     */
    private final Long2ObjectOpenHashMap<NoiseChunkSample> loadedSamples;
    /**
     * The subset within SMALL_RADIUS chunks; only density blending searches it.
     */
    private final Long2ObjectOpenHashMap<NoiseChunkSample> nearbySamples;

    public static NearbyBiomeSource getEmpty() {
        return EMPTY;
    }

    /**
     * Scans (2*SEARCH_RADIUS+1)^2 chunk positions, skipping those for which getSample yields null.
     */
    public static NearbyBiomeSource create(@Nullable GenerationRegion level) {
        if (level == null) {
            return EMPTY;
        } else {
            Long2ObjectOpenHashMap<NoiseChunkSample> loadedSamples = new Long2ObjectOpenHashMap<>();
            Long2ObjectOpenHashMap<NoiseChunkSample> nearbySamples = new Long2ObjectOpenHashMap<>();
            ChunkPos centrePos = level.getCenter();

            for(int x = -SEARCH_RADIUS; x <= SEARCH_RADIUS; ++x) {
                for(int z = -SEARCH_RADIUS; z <= SEARCH_RADIUS; ++z) {
                    int sampleX = centrePos.x + x;
                    int sampleZ = centrePos.z + z;
                    NoiseChunkSample sample = NoiseChunkSample.getSample(level, sampleX, sampleZ);
                    if (sample != null) {
                        loadedSamples.put(ChunkPos.asLong(sampleX, sampleZ), sample);
                        if (x >= -SMALL_RADIUS && x <= SMALL_RADIUS && z >= -SMALL_RADIUS && z <= SMALL_RADIUS) {
                            nearbySamples.put(ChunkPos.asLong(sampleX, sampleZ), sample);
                        }
                    }
                }
            }

            // nearbySamples only receives entries that loadedSamples also gets, so this is true exactly
            // when no sample was found.
            if (loadedSamples.isEmpty() && nearbySamples.isEmpty()) {
                return EMPTY;
            } else {
                return new NearbyBiomeSource(loadedSamples, nearbySamples);
            }
        }
    }

    NearbyBiomeSource(Long2ObjectOpenHashMap<NoiseChunkSample> loadedSamples, Long2ObjectOpenHashMap<NoiseChunkSample> nearbySamples) {
        this.loadedSamples = loadedSamples;
        this.nearbySamples = nearbySamples;
    }

    /**
     * Returns an offset from an exact stored height when one covers the position. Otherwise it
     * blends toward nearbyResult, and returns nearbyResult unchanged when no stored point lies
     * within BLEND_RADIUS.
     */
    public BiomeNoiseResult sampleBiome(int x, int z, BiomeNoiseResult nearbyResult) {
        int quartX = QuartPos.fromBlock(x);
        int quartZ = QuartPos.fromBlock(z);
        double noiseValue = this.sampleWithFallback(quartX, 0, quartZ, NoiseChunkSample::heightAt);
        if (noiseValue != Double.MAX_VALUE) {
            return new BiomeNoiseResult(heightToOffset(noiseValue), DEFAULT_DEPTH, DEFAULT_SCALE);
        } else {
            MutableDouble totalWeight = new MutableDouble(0.0D);
            MutableDouble totalValue = new MutableDouble(0.0D);
            MutableDouble minDistance = new MutableDouble(Double.POSITIVE_INFINITY);

            // Visits every stored height point of every loaded chunk, keeping running weighted
            // sums and the nearest distance; a point at distance 1 gets weight 1 and one at
            // distance 2 gets 1/16.
            this.loadedSamples.forEach((pos, sample) -> {
                sample.iterateHeights(QuartPos.fromChunk(ChunkPos.getX(pos)), QuartPos.fromChunk(ChunkPos.getZ(pos)), (x1, z1, height) -> {
                    double delta = MathUtil.length2d(quartX - x1, quartZ - z1);
                    if (!(delta > BLEND_RADIUS)) {
                        if (delta < minDistance.doubleValue()) {
                            minDistance.setValue(delta);
                        }

                        // inverse fourth-power distance weighting
                        double weight = 1.0D / (delta * delta * delta * delta);
                        totalValue.add(height * weight);
                        totalWeight.add(weight);
                    }
                });
            });
            // A still-infinite minimum means that no point passed the radius test.
            if (minDistance.doubleValue() == Double.POSITIVE_INFINITY) {
                return nearbyResult;
            } else {
                double avg = totalValue.doubleValue() / totalWeight.doubleValue();
                // Every counted point lies within BLEND_RADIUS, and the distance is divided by
                // BLEND_RADIUS + 1, so t stays below 1.
                double factor = MathUtil.clamp(minDistance.doubleValue() / (BLEND_RADIUS + 1), 0.0D, 1.0D);
                // The smoothstep 3t^2 - 2t^3 keeps the ends fixed and eases the middle: t = 0.25
                // gives 0.15625 and t = 0.5 gives 0.5.
                factor = 3.0D * factor * factor - 2.0D * factor * factor * factor;
                double storedOffset = heightToOffset(avg);
                double blended = MathUtil.lerp(factor, storedOffset, nearbyResult.offset());
                double depth = MathUtil.lerp(factor, DEFAULT_DEPTH, nearbyResult.depth());
                double scale = MathUtil.lerp(factor, DEFAULT_SCALE, nearbyResult.scale());
                return new BiomeNoiseResult(blended, depth, scale);
            }
        }
    }

    /**
     * Maps a stored height to an offset using b = value + 0.5 and c = b mod 8. Value 127.5 gives b
     * = 128, c = 0 and a result of 0, while 119.5 gives 32*(-8)/4096 = -0.0625.
     */
    private static double heightToOffset(double value) {
        double b = value + 0.5D;
        double c = MathUtil.floorMod(b, 8.0D);
        return (32.0D * (b - 128.0D) - 3.0D * (b - 120.0D) * c + 3.0D * c * c) / (128.0D * (32.0D - 3.0D * c));
    }

    public double sampleDensity(int x, int y, int z, double fallback) {
        int quartX = QuartPos.fromBlock(x);
        // Selects the 8-unit vertical cell; integer division truncates toward zero.
        int vertical = y / 8;
        int quartZ = QuartPos.fromBlock(z);
        double noiseValue = this.sampleWithFallback(quartX, vertical, quartZ, NoiseChunkSample::densityAt);
        if (noiseValue != Double.MAX_VALUE) {
            return noiseValue;
        } else {
            MutableDouble totalWeight = new MutableDouble(0.0D);
            MutableDouble totalValue = new MutableDouble(0.0D);
            MutableDouble minDistance = new MutableDouble(Double.POSITIVE_INFINITY);

            // Only nearbySamples is searched, over layers vertical - 1 to vertical + 1. Vertical
            // offsets count double, so a point one layer away directly above sits at distance 2,
            // the largest accepted.
            this.nearbySamples.forEach((pos, sample) -> {
                sample.iterateDensities(QuartPos.fromChunk(ChunkPos.getX(pos)), QuartPos.fromChunk(ChunkPos.getZ(pos)), vertical - 1, vertical + 1, (x1, y1, z1, density) -> {
                    double delta = MathUtil.length3d(quartX - x1, (vertical - y1) * 2, quartZ - z1);
                    if (!(delta > 2.0D)) {
                        if (delta < minDistance.doubleValue()) {
                            minDistance.setValue(delta);
                        }

                        double weight = 1.0D / (delta * delta * delta * delta);
                        totalValue.add(density * weight);
                        totalWeight.add(weight);
                    }
                });
            });
            if (minDistance.doubleValue() == Double.POSITIVE_INFINITY) {
                return fallback;
            } else {
                double avg = totalValue.doubleValue() / totalWeight.doubleValue();
                // Accepted points lie within distance 2, so factor is at most 2/3; a nearest point
                // at distance 1 gives 1/3.
                double factor = MathUtil.clamp(minDistance.doubleValue() / 3.0D, 0.0D, 1.0D);
                return MathUtil.lerp(factor, avg, fallback);
            }
        }
    }

    /**
     * Tries the chunk that holds the position first. When both x and z have their low two bits
     * clear it tries the diagonal chunk, then chunkX - 1 if x does, then chunkZ - 1 if z does,
     * stopping at the first hit. For example, x = 8 and z = 5 try the own chunk and then chunkX -
     * 1 only.
     */
    private double sampleWithFallback(int x, int y, int z, NoiseGetter getter) {
        int chunkX = QuartPos.toChunk(x);
        int chunkZ = QuartPos.toChunk(z);
        boolean xEdge = (x & 3) == 0;
        boolean zEdge = (z & 3) == 0;
        double sample = this.sampleChunk(getter, chunkX, chunkZ, x, y, z);
        // positions on a chunk border may also be held by the neighbouring chunks
        if (sample == Double.MAX_VALUE) {
            if (xEdge && zEdge) {
                sample = this.sampleChunk(getter, chunkX - 1, chunkZ - 1, x, y, z);
            }

            if (sample == Double.MAX_VALUE) {
                if (xEdge) {
                    sample = this.sampleChunk(getter, chunkX - 1, chunkZ, x, y, z);
                }

                if (sample == Double.MAX_VALUE && zEdge) {
                    sample = this.sampleChunk(getter, chunkX, chunkZ - 1, x, y, z);
                }
            }
        }

        return sample;
    }

    private double sampleChunk(NoiseGetter getter, int chunkX, int chunkZ, int x, int y, int z) {
        // The getter receives positions relative to the chunk's first quart position; an absent
        // chunk yields the Double.MAX_VALUE sentinel.
        NoiseChunkSample sample = this.loadedSamples.get(ChunkPos.asLong(chunkX, chunkZ));
        return sample != null ? getter.get(sample, x - QuartPos.fromChunk(chunkX), y, z - QuartPos.fromChunk(chunkZ)) : Double.MAX_VALUE;
    }

    /**
     * The returned resolver uses the closest stored biome when findClosestBiome finds one, and
     * otherwise defers to fallback.
     */
    public BiomeResolver withBlendedBiomes(BiomeResolver fallback) {
        return (x, y, z, sampler) -> {
            Biome biome = this.findClosestBiome(x, z);
            return biome == null ? fallback.getNoiseBiome(x, y, z, sampler) : biome;
        };
    }

    @Nullable
    private Biome findClosestBiome(int x, int z) {
        // The query point is shifted by 12 times a noise value; z reads the noise with its
        // arguments permuted, so the two shifts differ.
        double sampleX = x + BLEND_NOISE.getValue(x, 0.0D, z) * 12.0D;
        double sampleZ = z + BLEND_NOISE.getValue(z, x, 0.0D) * 12.0D;
        MutableDouble minDistance = new MutableDouble(Double.POSITIVE_INFINITY);
        MutableObject<Biome> closestBiome = new MutableObject<>();

        this.loadedSamples.forEach((pos, sample) -> {
            sample.iterateBiomes(QuartPos.fromChunk(ChunkPos.getX(pos)), QuartPos.fromChunk(ChunkPos.getZ(pos)), (x1, z1, sampledBiome) -> {
                double delta = MathUtil.length2d(sampleX - x1, sampleZ - z1);
                if (!(delta > BLEND_RADIUS)) {
                    // The strict comparison keeps the first point found at a tied distance, so
                    // ties follow the map's iteration order.
                    if (delta < minDistance.doubleValue()) {
                        closestBiome.setValue(sampledBiome);
                        minDistance.setValue(delta);
                    }

                }
            });
        });
        if (minDistance.doubleValue() == Double.POSITIVE_INFINITY) {
            return null;
        } else {
            double factor = MathUtil.clamp(minDistance.doubleValue() / (BLEND_RADIUS + 1), 0.0D, 1.0D);
            // A nearest point farther than half of BLEND_RADIUS + 1 yields null, leaving that
            // outer band to the fallback resolver.
            if (factor > 0.5D) {
                return null;
            } else {
                return closestBiome.getValue();
            }
        }
    }

    /**
     * When the chunk needs blending, handles the layers bottom - 1, bottom, top and top + 1 across
     * all 256 columns. Then, for each horizontal neighbour whose blending state differs, it
     * handles the one-block strip facing that neighbour, from bottom up to the lower of top and
     * the motion-blocking height.
     */
    public static void clearEdgeBlocks(GenerationRegion level, Chunk chunk) {
        ChunkPos pos = chunk.getPos();
        boolean needsBlending = chunk.needsBlending();
        BlockPos.Mutable mutablePos = new BlockPos.Mutable();
        BlockPos origin = new BlockPos(pos.getMinBlockX(), 0, pos.getMinBlockZ());
        int bottom = NoiseChunkSample.HEIGHT_RANGE.getMinY();
        int top = NoiseChunkSample.HEIGHT_RANGE.getMaxY() - 1;
        int x;
        int z;
        if (needsBlending) {
            for(x = 0; x < 16; ++x) {
                for(z = 0; z < 16; ++z) {
                    clearPosition(chunk, mutablePos.setWithOffset(origin, x, bottom - 1, z));
                    clearPosition(chunk, mutablePos.setWithOffset(origin, x, bottom, z));
                    clearPosition(chunk, mutablePos.setWithOffset(origin, x, top, z));
                    clearPosition(chunk, mutablePos.setWithOffset(origin, x, top + 1, z));
                }
            }
        }

        for (Direction face : Direction.Plane.HORIZONTAL) {
            if (level.getChunk(pos.x + face.getStepX(), pos.z + face.getStepZ()).needsBlending() != needsBlending) {
                // Picks the strip facing the neighbour: EAST gives x = 15 with z from 0 to 15,
                // WEST gives x = 0, SOUTH gives z = 15 with x from 0 to 15, and NORTH gives z = 0.
                x = face == Direction.EAST ? 15 : 0;
                int endX = face == Direction.WEST ? 0 : 15;
                z = face == Direction.SOUTH ? 15 : 0;
                int endZ = face == Direction.NORTH ? 0 : 15;

                for(int blockX = x; blockX <= endX; ++blockX) {
                    for(int blockZ = z; blockZ <= endZ; ++blockZ) {
                        // The +1 makes the loop below include the capped height itself.
                        int topY = Math.min(top, chunk.getHeightmapValue(Heightmap.Types.MOTION_BLOCKING, blockX, blockZ)) + 1;

                        for(int y = bottom; y < topY; ++y) {
                            clearPosition(chunk, mutablePos.setWithOffset(origin, blockX, y, blockZ));
                        }
                    }
                }
            }
        }

    }

    /**
     * Nothing is changed here; the position is only scheduled for update, once for a tagged block
     * and again if a fluid is present.
     */
    private static void clearPosition(Chunk chunk, BlockPos pos) {
        BlockState blockState = chunk.getBlockState(pos);
        if (blockState.is(BlockTags.CLEARED_ON_BLENDING)) {
            chunk.scheduleUpdate(pos);
        }

        FluidState fluidState = chunk.getFluidState(pos);
        if (!fluidState.isEmpty()) {
            chunk.scheduleUpdate(pos);
        }

    }

    /**
     * Does nothing when neither the chunk nor any blending neighbour needs blending; otherwise
     * every carving stage's mask gets the same test.
     */
    public static void carveNearby(WorldReader level, GeneratingChunk chunk) {
        ChunkPos pos = chunk.getPos();
        DistanceFunction distance = createDistanceFunction(chunk.needsBlending(), NoiseChunkSample.getBlendingNeighbours(level, pos.x, pos.z, true));
        if (distance != null) {
            CarvingMask.Mask test = (x, y, z) -> {
                // Each axis samples at the block centre plus 4 times a noise value read with
                // permuted arguments. The mask is true where that jittered point lies within
                // distance 4 of the blended region.
                double sampleX = x + 0.5D + BLEND_NOISE.getValue(x, y, z) * 4.0D;
                double sampleY = y + 0.5D + BLEND_NOISE.getValue(y, z, x) * 4.0D;
                double sampleZ = z + 0.5D + BLEND_NOISE.getValue(z, x, y) * 4.0D;
                return distance.getDistance(sampleX, sampleY, sampleZ) < 4.0D;
            };
            Stream.of(GenerationStage.Carving.values()).map(chunk::getCarvingMask).forEach((c) -> {
                c.setMask(test);
            });
        }
    }

    @Nullable
    public static DistanceFunction createDistanceFunction(boolean needsBlending, Set<CompassDirection> neighbours) {
        if (!needsBlending && neighbours.isEmpty()) {
            return null;
        } else {
            List<DistanceFunction> distances = Lists.newArrayList();
            if (needsBlending) {
                distances.add(createDistance(null));
            }

            neighbours.forEach((n) -> {
                distances.add(createDistance(n));
            });
            return (x, y, z) -> {
                double min = Double.POSITIVE_INFINITY;
                for (DistanceFunction function : distances) {
                    double distance = function.getDistance(x, y, z);
                    if (distance < min) {
                        min = distance;
                    }
                }

                return min;
            };
        }
    }

    /**
     * A null offset leaves the box on the chunk itself. Each Direction in the CompassDirection
     * moves the box 16 along its axis, so a two-direction diagonal moves it in both x and z.
     */
    private static DistanceFunction createDistance(@Nullable CompassDirection offset) {
        double offsetX = 0.0D;
        double offsetZ = 0.0D;
        if (offset != null) {
            for (Direction face : offset.getDirections()) {
                offsetX += face.getStepX() * 16;
                offsetZ += face.getStepZ() * 16;
            }
        }

        double shiftX = offsetX;
        double shiftZ = offsetZ;
        // The box spans 16 by 16 horizontally, centred at 8 plus the shift, and covers
        // HEIGHT_RANGE vertically around OFFSET_Y.
        return (x, y, z) -> {
            return boxDistance(x - HALF_CHUNK - shiftX, y - OFFSET_Y, z - HALF_CHUNK - shiftZ, HALF_CHUNK, HALF_HEIGHT, HALF_CHUNK);
        };
    }

    // distance from a point to an axis-aligned box centred on the origin with the given half extents
    private static double boxDistance(double x, double y, double z, double bx, double by, double bz) {
        double cx = Math.abs(x) - bx;
        double cy = Math.abs(y) - by;
        double cz = Math.abs(z) - bz;
        // Only the axes outside the box count: with half extents 8, the point (10, 0, 3) gives 2,
        // and any point inside gives 0.
        return MathUtil.length3d(Math.max(0.0D, cx), Math.max(0.0D, cy), Math.max(0.0D, cz));
    }

    static {
        // Built before the other statics are assigned; its constructor and overrides do not read
        // them.
        EMPTY = new NearbyBiomeSource(new Long2ObjectOpenHashMap<>(), new Long2ObjectOpenHashMap<>()) {
            @Override
            public BiomeNoiseResult sampleBiome(int x, int z, BiomeNoiseResult fallback) {
                return fallback;
            }

            @Override
            public double sampleDensity(int x, int y, int z, double fallback) {
                return fallback;
            }

            @Override
            public BiomeResolver withBlendedBiomes(BiomeResolver fallback) {
                return fallback;
            }
        };
        BLEND_NOISE = NoiseSampler.create(new XoroshiroRandom(42L), Registries.NOISE.getOrThrow(NoiseKeys.OFFSET));
        BLEND_RADIUS = QuartPos.fromChunk(7) - 1;
        // Converts BLEND_RADIUS + 3 back into whole chunks to size the square that create scans.
        SEARCH_RADIUS = QuartPos.toChunk(BLEND_RADIUS + 3);
        SMALL_RADIUS = QuartPos.toChunk(5);
        // Centres the vertical box of createDistance on the middle of HEIGHT_RANGE; for example, a
        // range starting at 0 with height 256 gives HALF_HEIGHT 128 and OFFSET_Y 128.
        HALF_HEIGHT = NoiseChunkSample.HEIGHT_RANGE.getHeight() / 2.0D;
        OFFSET_Y = NoiseChunkSample.HEIGHT_RANGE.getMinY() + HALF_HEIGHT;
    }

    /**
     * Reads one stored value from a sample at the chunk-relative x and z that sampleChunk
     * supplies.
     */
    interface NoiseGetter {
        double get(NoiseChunkSample sample, int x, int y, int z);
    }

    /**
     * Lets carveNearby measure how far a point lies from the blended region.
     */
    public interface DistanceFunction {
        double getDistance(double x, double y, double z);
    }
}
