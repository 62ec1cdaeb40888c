/*
 * Stand-in for the host game engine's world: the block tags the generator asks about.
 */
package unnamed;

public enum BlockTags {
    CLEARED_ON_BLENDING
}
