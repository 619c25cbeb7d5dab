/*
 * Empty pagination helper class declaring no fields or methods.
 */
package blueprint.pagination;

public class LayoutHelper {
}
