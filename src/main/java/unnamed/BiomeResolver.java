/*
 * Picks the biome at a quart position.
 */
package unnamed;

@FunctionalInterface
public interface BiomeResolver {
    Biome getNoiseBiome(int x, int y, int z, NoiseSampler sampler);
}
