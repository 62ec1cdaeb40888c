/*
 * Stand-in for the host game engine's world: the four horizontal directions.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

/**
 * Only the four horizontal directions exist here, unlike the engine's Direction, which also has up
 * and down.
 */
public enum Direction {
    NORTH(0, -1),
    EAST(1, 0),
    SOUTH(0, 1),
    WEST(-1, 0);

    private final int stepX;
    private final int stepZ;

    Direction(int stepX, int stepZ) {
        this.stepX = stepX;
        this.stepZ = stepZ;
    }

    public int getStepX() {
        return this.stepX;
    }

    public int getStepZ() {
        return this.stepZ;
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL;

        @Override
        public Iterator<Direction> iterator() {
            return List.of(Direction.values()).iterator();
        }
    }
}
