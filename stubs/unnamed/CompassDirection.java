/*
 * Stand-in for the host game engine's world: the eight neighbours of a chunk.
 */
package unnamed;

import java.util.List;

public enum CompassDirection {
    NORTH(Direction.NORTH),
    NORTH_EAST(Direction.NORTH, Direction.EAST),
    EAST(Direction.EAST),
    SOUTH_EAST(Direction.SOUTH, Direction.EAST),
    SOUTH(Direction.SOUTH),
    SOUTH_WEST(Direction.SOUTH, Direction.WEST),
    WEST(Direction.WEST),
    NORTH_WEST(Direction.NORTH, Direction.WEST);

    private final List<Direction> directions;

    CompassDirection(Direction... directions) {
        this.directions = List.of(directions);
    }

    public List<Direction> getDirections() {
        return this.directions;
    }
}
