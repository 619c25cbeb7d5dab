package org.a;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the JSON array class of the obfuscated JSON library the program was built with.
 * Only the members the program calls; each hands on to org.json's JSONArray.
 */
public class f {

    final JSONArray a;

    public f() {
        this(new JSONArray());
    }

    public f(Collection values) {
        this();
        for (Object value : values) a(value);
    }

    f(JSONArray a) {
        this.a = a;
    }

    static Object unwrap(Object value) {
        if (value instanceof i) return ((i) value).o;
        if (value instanceof f) return ((f) value).a;
        return JSONObject.wrap(value);
    }

    public f a(Object value) {
        a.put(unwrap(value));
        return this;
    }

    public int a() {
        return a.length();
    }

    public i f(int index) {
        return new i(a.getJSONObject(index));
    }

    public double b(int index) {
        return a.getDouble(index);
    }

    public int c(int index) {
        return a.getInt(index);
    }

    @Override
    public String toString() {
        return a.toString();
    }
}
