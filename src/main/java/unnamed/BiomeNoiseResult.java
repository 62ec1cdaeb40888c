/*
 * The terrain shape noise at one column: its offset, depth and scale.
 */
package unnamed;

public record BiomeNoiseResult(double offset, double depth, double scale) {
}
