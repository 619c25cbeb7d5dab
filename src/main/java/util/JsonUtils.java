package util;

import org.a.f;

public class JsonUtils {

    public static f toJsonArray(int[] values) {
        f array = new f();
        for (int value : values)
            array.a(value);
        return array;
    }

    public static int[] toIntArray(f array) {
        int[] values = new int[array.a()];
        for (int i = 0; i < values.length; i++)
            values[i] = array.c(i);
        return values;
    }
}
