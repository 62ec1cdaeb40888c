/*
 * Stand-in for the host game engine's world: the chunks around a chunk being generated.
 */
package unnamed;

import javax.annotation.Nullable;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

/**
 * Any chunks may be passed in, unlike the engine's region, which holds a full square around its
 * center.
 */
public class GenerationRegion implements WorldReader {
    private final ChunkPos center;
    private final Long2ObjectOpenHashMap<Chunk> chunks = new Long2ObjectOpenHashMap<>();

    public GenerationRegion(ChunkPos center, Chunk... chunks) {
        this.center = center;
        for (Chunk chunk : chunks) {
            this.chunks.put(ChunkPos.asLong(chunk.getPos().x, chunk.getPos().z), chunk);
        }
    }

    public ChunkPos getCenter() {
        return this.center;
    }

    @Override
    @Nullable
    public Chunk getChunk(int chunkX, int chunkZ) {
        return this.chunks.get(ChunkPos.asLong(chunkX, chunkZ));
    }
}
