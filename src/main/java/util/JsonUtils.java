/*
 * Converts int arrays to org.json JSONArrays and back; toIntArray reads each element with getInt,
 * sizing the result by the array's length.
 */
package util;

import org.json.JSONArray;

public class JsonUtils {

    public static JSONArray toJsonArray(int[] values) {
        JSONArray array = new JSONArray();
        for (int value : values)
            array.put(value);
        return array;
    }

    public static int[] toIntArray(JSONArray array) {
        int[] values = new int[array.length()];
        for (int i = 0; i < values.length; i++)
            values[i] = array.getInt(i);
        return values;
    }
}
