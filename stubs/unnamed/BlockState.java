/*
 * Stand-in for the host game engine's world: a block and its tags.
 */
package unnamed;

import java.util.Set;

public record BlockState(String name, Set<BlockTags> tags) {
    public static final BlockState AIR = new BlockState("air", Set.of());

    public boolean is(BlockTags tag) {
        return this.tags.contains(tag);
    }
}
