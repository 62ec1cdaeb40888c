/*
 * Small numeric helpers for blending.
 */
package unnamed;

public final class MathUtil {
    private MathUtil() {
    }

    public static double length2d(double x, double z) {
        return Math.sqrt(x * x + z * z);
    }

    public static double length3d(double x, double y, double z) {
        return Math.sqrt(x * x + y * y + z * z);
    }

    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * a at t = 0, b at t = 1.
     */
    public static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }

    /**
     * The remainder with the sign of the divisor, so that -1 mod 8 is 7.
     */
    public static double floorMod(double value, double divisor) {
        return value - Math.floor(value / divisor) * divisor;
    }
}
