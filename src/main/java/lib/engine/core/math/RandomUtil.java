package lib.engine.core.math;

import java.util.Random;

/**
 * Shared random source.
 */
public final class RandomUtil {
    private static final Random random = new Random();

    /**
     * 0 to n - 1.
     */
    public static int nextInt(int n) {
        return random.nextInt(n);
    }

    /**
     * min to max, both included.
     */
    public static int nextIntBetween(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    /**
     * 0 (included) to max (excluded).
     */
    public static float nextFloat(float max) {
        return random.nextFloat() * max;
    }

    /**
     * min (included) to max (excluded).
     */
    public static float nextFloatBetween(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }
}
