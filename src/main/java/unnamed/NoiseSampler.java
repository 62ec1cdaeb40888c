/*
 * One octave of Perlin's improved gradient noise: a permutation of 0..255 shuffled by a random
 * source and a random origin offset, so that whole-number inputs do not all fall on lattice
 * points, where the noise is 0. The octave's parameters scale its input and its output.
 */
package unnamed;

public final class NoiseSampler {
    private final int[] permutation = new int[512];
    private final double originX;
    private final double originY;
    private final double originZ;
    private final Parameters parameters;

    private NoiseSampler(RandomSource random, Parameters parameters) {
        this.parameters = parameters;
        this.originX = nextDouble(random) * 256.0D;
        this.originY = nextDouble(random) * 256.0D;
        this.originZ = nextDouble(random) * 256.0D;
        for (int i = 0; i < 256; ++i) {
            this.permutation[i] = i;
        }
        for (int i = 255; i > 0; --i) {
            int j = (int) Long.remainderUnsigned(random.nextLong(), i + 1);
            int swap = this.permutation[i];
            this.permutation[i] = this.permutation[j];
            this.permutation[j] = swap;
        }
        System.arraycopy(this.permutation, 0, this.permutation, 256, 256);
    }

    public static NoiseSampler create(RandomSource random, Parameters parameters) {
        return new NoiseSampler(random, parameters);
    }

    private static double nextDouble(RandomSource random) {
        return (random.nextLong() >>> 11) * 0x1.0p-53;
    }

    /**
     * Roughly within [-amplitude, amplitude].
     */
    public double getValue(double x, double y, double z) {
        double frequency = this.parameters.frequency();
        return this.parameters.amplitude() * this.noise(x * frequency + this.originX, y * frequency + this.originY, z * frequency + this.originZ);
    }

    private double noise(double x, double y, double z) {
        double floorX = Math.floor(x);
        double floorY = Math.floor(y);
        double floorZ = Math.floor(z);
        int[] p = this.permutation;
        int cellX = (int) floorX & 255;
        int cellY = (int) floorY & 255;
        int cellZ = (int) floorZ & 255;
        x -= floorX;
        y -= floorY;
        z -= floorZ;
        double u = fade(x);
        double v = fade(y);
        double w = fade(z);
        int a = p[cellX] + cellY;
        int aa = p[a] + cellZ;
        int ab = p[a + 1] + cellZ;
        int b = p[cellX + 1] + cellY;
        int ba = p[b] + cellZ;
        int bb = p[b + 1] + cellZ;
        double near = MathUtil.lerp(v, MathUtil.lerp(u, grad(p[aa], x, y, z), grad(p[ba], x - 1, y, z)),
                MathUtil.lerp(u, grad(p[ab], x, y - 1, z), grad(p[bb], x - 1, y - 1, z)));
        double far = MathUtil.lerp(v, MathUtil.lerp(u, grad(p[aa + 1], x, y, z - 1), grad(p[ba + 1], x - 1, y, z - 1)),
                MathUtil.lerp(u, grad(p[ab + 1], x, y - 1, z - 1), grad(p[bb + 1], x - 1, y - 1, z - 1)));
        return MathUtil.lerp(w, near, far);
    }

    private static double fade(double t) {
        return t * t * t * (t * (t * 6.0D - 15.0D) + 10.0D);
    }

    // dot product of the offset with one of twelve edge gradients picked by the hash's low bits
    private static double grad(int hash, double x, double y, double z) {
        int h = hash & 15;
        double u = h < 8 ? x : y;
        double v = h < 4 ? y : (h == 12 || h == 14 ? x : z);
        return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
    }

    /**
     * The octave's input frequency and output amplitude.
     */
    public record Parameters(double frequency, double amplitude) {
    }
}
