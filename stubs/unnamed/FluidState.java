/*
 * Stand-in for the host game engine's world: the fluid in a block, if any.
 */
package unnamed;

public record FluidState(String name) {
    public static final FluidState EMPTY = new FluidState("empty");

    public boolean isEmpty() {
        return this.equals(EMPTY);
    }
}
