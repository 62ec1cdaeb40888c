/*
 * Stand-in for the host game engine's world: a chunk's blocks and fluids, the noise sample it stored, if any, and the block updates
 * scheduled on it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class Chunk {
    private final ChunkPos pos;
    @Nullable
    private final NoiseChunkSample noiseSample;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, FluidState> fluids = new HashMap<>();
    private final List<BlockPos> scheduledUpdates = new ArrayList<>();

    public Chunk(ChunkPos pos, @Nullable NoiseChunkSample noiseSample) {
        this.pos = pos;
        this.noiseSample = noiseSample;
    }

    public ChunkPos getPos() {
        return this.pos;
    }

    @Nullable
    public NoiseChunkSample getNoiseSample() {
        return this.noiseSample;
    }

    public boolean needsBlending() {
        return this.noiseSample != null;
    }

    public BlockState getBlockState(BlockPos pos) {
        return this.blocks.getOrDefault(pos, BlockState.AIR);
    }

    public void setBlockState(BlockPos pos, BlockState state) {
        this.blocks.put(copy(pos), state);
    }

    public FluidState getFluidState(BlockPos pos) {
        return this.fluids.getOrDefault(pos, FluidState.EMPTY);
    }

    public void setFluidState(BlockPos pos, FluidState state) {
        this.fluids.put(copy(pos), state);
    }

    /**
     * One above the highest block in the column, at chunk-relative x and z, that is not air or
     * holds a fluid; the world's bottom for an empty column.
     */
    public int getHeightmapValue(Heightmap.Types type, int x, int z) {
        int top = NoiseChunkSample.HEIGHT_RANGE.getMinY();
        for (BlockPos p : this.blocks.keySet()) {
            if (this.isInColumn(p, x, z) && !this.getBlockState(p).equals(BlockState.AIR)) {
                top = Math.max(top, p.getY() + 1);
            }
        }
        for (BlockPos p : this.fluids.keySet()) {
            if (this.isInColumn(p, x, z) && !this.getFluidState(p).isEmpty()) {
                top = Math.max(top, p.getY() + 1);
            }
        }
        return top;
    }

    private boolean isInColumn(BlockPos p, int x, int z) {
        return p.getX() == this.pos.getMinBlockX() + x && p.getZ() == this.pos.getMinBlockZ() + z;
    }

    public void scheduleUpdate(BlockPos pos) {
        this.scheduledUpdates.add(copy(pos));
    }

    public List<BlockPos> getScheduledUpdates() {
        return this.scheduledUpdates;
    }

    private static BlockPos copy(BlockPos pos) {
        return new BlockPos(pos.getX(), pos.getY(), pos.getZ());
    }
}
