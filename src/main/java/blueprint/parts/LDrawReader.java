package blueprint.parts;

import blueprint.parts.lines.Line;
import blueprint.parts.lines.PartRef;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads an .ldr or .mpd file into Parts. Each "0 FILE name" section is a submodel (a .dat section
 * a part); lines before the first one belong to a model named as the file. Type-1 lines refer to a
 * section of the same file, else to a part file (.dat) beside it, else to a part of type UNKNOWN.
 */
public class LDrawReader {

	/**
	 * Returns the file's first model, whose references lead to the others.
	 */
	public static Part read(Path file) throws IOException {
		Map<String, List<String>> sections = new LinkedHashMap<>();
		List<String> body = new ArrayList<>();
		sections.put(file.getFileName().toString(), body);
		for (String text : Files.readAllLines(file)) {
			text = text.trim();
			if (text.isEmpty())
				continue;
			String[] t = text.split("\\s+", 3);
			if (t.length == 3 && t[0].equals("0") && t[1].equals("FILE")) {
				if (body.isEmpty())
					sections.values().remove(body);
				sections.put(t[2], body = new ArrayList<>());
			}
			body.add(text);
		}

		// LDraw names ignore case.
		Map<String, Part> parts = new LinkedHashMap<>();
		for (String name : sections.keySet())
			parts.put(name.toLowerCase(), new Part(name, file.toUri(),
					name.toLowerCase().endsWith(".dat") ? PartType.PART : PartType.SUBMODEL));
		Map<String, Part> library = new HashMap<>();
		for (Map.Entry<String, List<String>> e : sections.entrySet()) {
			Part part = parts.get(e.getKey().toLowerCase());
			for (String text : e.getValue()) {
				// 1 colour x y z a b c d e f g h i file
				String[] t = text.split("\\s+", 15);
				if (t.length < 15 || !t[0].equals("1")) {
					part.subParts.add(new Line(text));
					continue;
				}
				String name = t[14], key = name.toLowerCase();
				Part ref = parts.get(key);
				if (ref == null)
					ref = library.computeIfAbsent(key, k -> new Part(name,
							file.resolveSibling(name.replace('\\', '/')).toUri(),
							k.endsWith(".dat") ? PartType.PART : PartType.UNKNOWN));
				part.subParts.add(new PartRef(text, ref, 1));
			}
		}
		return parts.values().iterator().next();
	}

}
