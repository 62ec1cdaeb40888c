/*
 * Stand-in for the host game engine's world: the stages of generation.
 */
package unnamed;

public final class GenerationStage {
    private GenerationStage() {
    }

    public enum Carving {
        AIR,
        LIQUID
    }
}
