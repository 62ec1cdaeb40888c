/*
 * Converts between block, quart and chunk coordinates: four blocks a quart, four quarts a chunk.
 */
package unnamed;

public final class QuartPos {
    private QuartPos() {
    }

    public static int fromBlock(int block) {
        return block >> 2;
    }

    public static int fromChunk(int chunk) {
        return chunk << 2;
    }

    public static int toChunk(int quart) {
        return quart >> 2;
    }
}
