/*
 * Stand-in for the host game engine's world: a registry of values by key, and the noise parameters registered in it.
 */
package unnamed;

import java.util.Map;

public final class Registries<T> {
    public static final Registries<NoiseSampler.Parameters> NOISE = new Registries<>(Map.of(NoiseKeys.OFFSET, new NoiseSampler.Parameters(1.0D, 1.0D)));

    private final Map<String, T> entries;

    private Registries(Map<String, T> entries) {
        this.entries = entries;
    }

    public T getOrThrow(String key) {
        T value = this.entries.get(key);
        if (value == null) {
            throw new IllegalArgumentException("No entry registered for " + key);
        }
        return value;
    }
}
