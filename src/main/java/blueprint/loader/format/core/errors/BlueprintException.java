/*
 * Checked base exception of the loader, carrying a message and a cause.
 */
package blueprint.loader.format.core.errors;

public class BlueprintException extends Exception {

    public BlueprintException(String message, Throwable cause) {
        super(message, cause);
    }
}
