package app.random;

import java.util.Random;

/**
 * Random numbers in a range; the lower bound is included, the upper bound is not.
 */
public final class RandomUtil {

    private static final Random RANDOM = new Random();

    private RandomUtil() {
    }

    public static int nextInt(int min, int max) {
        return randomInt(min, max);
    }

    public static int randomInt(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + RANDOM.nextInt(max - min);
    }

    public static float randomBetween(float min, float max) {
        return min + RANDOM.nextFloat() * (max - min);
    }
}
