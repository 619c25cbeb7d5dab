/*
 * Small array helpers: each concat returns a new array with a's values then b's, so {1, 2} and {3}
 * give {1, 2, 3}, while addToAll changes the given array in place.
 */
package app.common.util;

import java.util.Arrays;

public class ArrayUtils {

    public static float[] concat(float[] a, float[] b) {
        float[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    public static int[] concat(int[] a, int[] b) {
        int[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    public static void addToAll(int[] values, int amount) {
        for (int i = 0; i < values.length; i++)
            values[i] += amount;
    }
}
