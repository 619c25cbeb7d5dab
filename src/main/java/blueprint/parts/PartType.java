package blueprint.parts;

/**
 * What a Part is: a part file (.dat), a submodel of the model file, or a reference the reader does
 * not resolve.
 */
public enum PartType {
	PART, SUBMODEL, UNKNOWN
}
