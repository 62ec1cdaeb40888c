/*
 * Stand-in for the host game engine's world: the blocks a carving stage may carve in a chunk, given as a test on chunk-relative positions.
 */
package unnamed;

public class CarvingMask {
    private Mask mask = (x, y, z) -> false;

    public void setMask(Mask mask) {
        this.mask = mask;
    }

    public boolean get(int x, int y, int z) {
        return this.mask.test(x, y, z);
    }

    public interface Mask {
        boolean test(int x, int y, int z);
    }
}
