/*
 * Checked exception for a file that could not be loaded, keeping the underlying cause.
 */
package blueprint.loader.files.parsing.errors;

import blueprint.loader.format.core.errors.BlueprintException;

public class LoadException extends BlueprintException {

    public LoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
