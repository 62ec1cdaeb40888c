/*
 * Stand-in for the host game engine's world: the kinds of height a chunk reports.
 */
package unnamed;

public final class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        MOTION_BLOCKING
    }
}
