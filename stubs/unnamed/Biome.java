/*
 * Stand-in for the host game engine's world: a named biome.
 */
package unnamed;

public record Biome(String name) {
}
