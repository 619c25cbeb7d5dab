/*
 * Loads a Model from a file path, throwing LoadException on failure, or from already parsed JSON.
 */
package blueprint.loader;

import blueprint.loader.model.Model;
import blueprint.loader.files.parsing.errors.LoadException;

import java.nio.file.Path;

import org.json.JSONObject;

public interface ModelLoader {
	
	Model loadFile(final Path file) throws LoadException;
	Model fromJson(final JSONObject json);

}
