/*
 * The seed drawn from a random source when it is forked.
 */
package unnamed;

public record BiomeSourceSpec(long seed) {
}
