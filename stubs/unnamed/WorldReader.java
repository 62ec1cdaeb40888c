/*
 * Stand-in for the host game engine's world: read access to the chunks of a level.
 */
package unnamed;

import javax.annotation.Nullable;

public interface WorldReader {
    /**
     * Null where the level holds no such chunk.
     */
    @Nullable
    Chunk getChunk(int chunkX, int chunkZ);
}
