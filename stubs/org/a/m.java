package org.a;

import java.io.Reader;

import org.json.JSONTokener;

/**
 * Stand-in for the JSON tokener class of the obfuscated JSON library the program was built with;
 * hands on to org.json's JSONTokener.
 */
public class m {

    final JSONTokener t;

    public m(Reader reader) {
        t = new JSONTokener(reader);
    }
}
