/*
 * Stand-in for the host game engine's world: a chunk still being generated, with one carving mask per carving stage.
 */
package unnamed;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

public class GeneratingChunk extends Chunk {
    private final Map<GenerationStage.Carving, CarvingMask> carvingMasks = new EnumMap<>(GenerationStage.Carving.class);

    public GeneratingChunk(ChunkPos pos, @Nullable NoiseChunkSample noiseSample) {
        super(pos, noiseSample);
        for (GenerationStage.Carving stage : GenerationStage.Carving.values()) {
            this.carvingMasks.put(stage, new CarvingMask());
        }
    }

    public CarvingMask getCarvingMask(GenerationStage.Carving stage) {
        return this.carvingMasks.get(stage);
    }
}
