/*
 * Stand-in for the host game engine's world: a block's position, and a mutable one to walk with.
 */
package unnamed;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static class Mutable extends BlockPos {
        public Mutable() {
            super(0, 0, 0);
        }

        public Mutable setWithOffset(Vec3i origin, int dx, int dy, int dz) {
            this.x = origin.getX() + dx;
            this.y = origin.getY() + dy;
            this.z = origin.getZ() + dz;
            return this;
        }
    }
}
