/*
 * Keeps string settings in a static map. The map is loaded once, when the class is first used,
 * from a key=value file in the APPDATA directory. Every set or save writes the whole map back to
 * that file. Lines starting with # are skipped on load, and getInt parses either the stored text
 * or the given default.
 */
package app.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class ConfigStore {

    /**
     * Built from the APPDATA environment variable with a Windows path separator.
     */
    private static final String configPath = System.getenv("APPDATA") + "\\blueprint.ini";

    static HashMap<String, String> values = new HashMap<>();

    static {
        load();
    }

    public static int getInt(String key, int defaultValue) {
        // The default is turned into text so both cases go through parseInt, and a stored value
        // that is not an integer throws NumberFormatException.
        return Integer.parseInt(values.getOrDefault(key, defaultValue + ""));
    }

    private static void load() {
        try {
            List<String> lines = Files.readAllLines(Paths.get(configPath));
            lines.stream()
                    .map(String::trim)
                    .forEach(line -> {
                        // Lines are trimmed first, so an indented # line is still skipped. A blank
                        // line has no '=', so it is reported as an error.
                        if (!line.startsWith("#")) {
                            // The limit of 2 keeps any further '=' in the value, so "a=b=c" stores
                            // key "a" with value "b=c".
                            String[] token = line.split("=", 2);
                            if (token.length == 2) {
                                values.put(token[0].trim(), token[1].trim());
                            } else {
                                System.err.println("Error in config file: " + line);
                            }
                        }
                    });
        } catch (NoSuchFileException fileNotFoundException) {
            // no config yet.
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String get(String key, String defaultValue) {
        return values.getOrDefault(key, defaultValue);
    }

    public static void set(String key, String value) {
        values.put(key, value);
        // Each set writes the whole file at once through save.
        save();
    }

    public static void save() {
        try {
            // The file is rebuilt only from the map, so comment lines and rejected lines from the
            // old file are not kept. Lines come out in HashMap order.
            Files.write(Paths.get(configPath), values.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.toList()));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

}
