/*
 * Name and code of a design; Part.toJson saves the name as designId.
 */
package blueprint.loader.model;

public interface DesignInfo {
    String getName();
    String getCode();
}
