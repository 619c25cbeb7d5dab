/*
 * Hands out strictly decreasing integers starting at -2. setLimit only ever lowers the counter, so
 * every later value falls below the limit.
 */
package app.util;

/**
 * Simple thread safe decrementing counter.
 */
public class DecrementingCounter {

    private static int counter = -1;

    public static synchronized int next() {
        return --counter;
    }

    public static synchronized void setLimit(int limit) {
        if (counter >= limit) {
            counter = limit - 1;
        }
    }
}
