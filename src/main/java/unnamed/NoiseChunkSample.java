/*
 * The noise data a chunk stored when it was generated, read back to blend new terrain toward
 * it. Each array covers a 5 x 5 grid of quart columns, indexed [x][z] relative to the chunk's
 * first quart; index 4 is the neighbouring chunk's first column. Per column it holds a height,
 * a density for each 8-block vertical cell and a biome; Double.MAX_VALUE or null means that
 * nothing is stored there.
 */
package unnamed;

import java.util.EnumSet;
import java.util.Set;

import javax.annotation.Nullable;

public class NoiseChunkSample {
    public static final HeightRange HEIGHT_RANGE = new HeightRange(0, 256);

    private final double[][] heights;
    private final double[][][] densities;
    private final Biome[][] biomes;

    public NoiseChunkSample(double[][] heights, double[][][] densities, Biome[][] biomes) {
        this.heights = heights;
        this.densities = densities;
        this.biomes = biomes;
    }

    /**
     * The sample stored by the chunk at that position, or null when the level holds no such
     * chunk or it stores none.
     */
    @Nullable
    public static NoiseChunkSample getSample(GenerationRegion level, int chunkX, int chunkZ) {
        Chunk chunk = level.getChunk(chunkX, chunkZ);
        return chunk == null ? null : chunk.getNoiseSample();
    }

    /**
     * The directions of the neighbouring chunks held by the level whose needsBlending equals
     * blending.
     */
    public static Set<CompassDirection> getBlendingNeighbours(WorldReader level, int chunkX, int chunkZ, boolean blending) {
        Set<CompassDirection> neighbours = EnumSet.noneOf(CompassDirection.class);
        for (CompassDirection direction : CompassDirection.values()) {
            int x = chunkX;
            int z = chunkZ;
            for (Direction face : direction.getDirections()) {
                x += face.getStepX();
                z += face.getStepZ();
            }
            Chunk chunk = level.getChunk(x, z);
            if (chunk != null && chunk.needsBlending() == blending) {
                neighbours.add(direction);
            }
        }
        return neighbours;
    }

    /**
     * y is unused: a column stores one height.
     */
    public double heightAt(int x, int y, int z) {
        return this.heights[x][z];
    }

    /**
     * y is the vertical cell; a cell outside the stored column holds nothing.
     */
    public double densityAt(int x, int y, int z) {
        double[] column = this.densities[x][z];
        return y >= 0 && y < column.length ? column[y] : Double.MAX_VALUE;
    }

    public void iterateHeights(int quartX, int quartZ, HeightConsumer consumer) {
        for (int x = 0; x < this.heights.length; ++x) {
            for (int z = 0; z < this.heights[x].length; ++z) {
                if (this.heights[x][z] != Double.MAX_VALUE) {
                    consumer.consume(quartX + x, quartZ + z, this.heights[x][z]);
                }
            }
        }
    }

    /**
     * Visits the stored cells from minY to maxY, both included.
     */
    public void iterateDensities(int quartX, int quartZ, int minY, int maxY, DensityConsumer consumer) {
        for (int x = 0; x < this.densities.length; ++x) {
            for (int z = 0; z < this.densities[x].length; ++z) {
                for (int y = Math.max(minY, 0); y <= maxY; ++y) {
                    double density = this.densityAt(x, y, z);
                    if (density != Double.MAX_VALUE) {
                        consumer.consume(quartX + x, y, quartZ + z, density);
                    }
                }
            }
        }
    }

    public void iterateBiomes(int quartX, int quartZ, BiomeConsumer consumer) {
        for (int x = 0; x < this.biomes.length; ++x) {
            for (int z = 0; z < this.biomes[x].length; ++z) {
                if (this.biomes[x][z] != null) {
                    consumer.consume(quartX + x, quartZ + z, this.biomes[x][z]);
                }
            }
        }
    }

    /**
     * The vertical span of the world: from getMinY up to getMaxY, which is excluded.
     */
    public static final class HeightRange {
        private final int minY;
        private final int height;

        HeightRange(int minY, int height) {
            this.minY = minY;
            this.height = height;
        }

        public int getMinY() {
            return this.minY;
        }

        public int getMaxY() {
            return this.minY + this.height;
        }

        public int getHeight() {
            return this.height;
        }
    }

    public interface HeightConsumer {
        void consume(int x, int z, double height);
    }

    public interface DensityConsumer {
        void consume(int x, int y, int z, double density);
    }

    public interface BiomeConsumer {
        void consume(int x, int z, Biome biome);
    }
}
