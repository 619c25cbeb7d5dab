/*
 * Declares an empty class with no fields or methods.
 */
package blueprint.ui;

public class BlueprintPlaceholder {
}
