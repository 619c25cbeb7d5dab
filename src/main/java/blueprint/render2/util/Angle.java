/*
 * Converts an angle from degrees to radians as a float.
 */
package blueprint.render2.util;

public class Angle {

    public static float toRadians(float degrees) {
        return (float) Math.toRadians(degrees);
    }
}
