/*
 * Stand-in for the host game engine's world: the keys of the registered noise parameters.
 */
package unnamed;

public final class NoiseKeys {
    public static final String OFFSET = "offset";

    private NoiseKeys() {
    }
}
