package org.a;

import org.json.JSONObject;

/**
 * Stand-in for the JSON object class of the obfuscated JSON library the program was built with.
 * Only the members the program calls; each hands on to org.json's JSONObject.
 */
public class i {

    final JSONObject o;

    public i() {
        this(new JSONObject());
    }

    public i(m tokener) {
        this(new JSONObject(tokener.t));
    }

    i(JSONObject o) {
        this.o = o;
    }

    public i b(String key, int value) {
        o.put(key, value);
        return this;
    }

    public i b(String key, boolean value) {
        o.put(key, value);
        return this;
    }

    public boolean b(String key) {
        return o.getBoolean(key);
    }

    /** Puts a String, an i, an f or an int[]. */
    public i c(String key, Object value) {
        o.put(key, f.unwrap(value));
        return this;
    }

    public int d(String key) {
        return o.getInt(key);
    }

    public f e(String key) {
        return new f(o.getJSONArray(key));
    }

    public i f(String key) {
        return new i(o.getJSONObject(key));
    }

    public String h(String key) {
        return o.getString(key);
    }

    /** The int under key, or fallback when there is none. */
    public int a(String key, int fallback) {
        return o.optInt(key, fallback);
    }

    @Override
    public String toString() {
        return o.toString();
    }
}
