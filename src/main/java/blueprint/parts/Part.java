/*
 * A named part, loaded from a URI and given a PartType, whose content is a list of lines that
 * iteration walks in order. It acts as its own DesignInfo, with getCode and getName both returning
 * the name. Equality and hash use only the name, so parts with the same name but a different URI
 * or type are equal. Each construction prints the name to standard output.
 */
package blueprint.parts;

import blueprint.loader.model.DesignInfo;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Part implements DesignInfo, Iterable {

	/**
	 * The iterator is a live ArrayList iterator over this list, so changing the list mid-iteration
	 * fails with ConcurrentModificationException.
	 */
	List subParts = new ArrayList();
	
	private String name;
	private URI uri;
	private PartType type;
	
	/**
	 * Being protected, it is reached only from subclasses or the same package.
	 */
	protected Part(String name, URI uri, PartType type) {
		System.out.println(name);
		this.name = name;
		this.uri = uri;
		this.type = type;
	}

	@Override
	public String getCode() {
		return name;
	}

	@Override
	public String toString() {
		return "Part [" + name + "]";
	}

	@Override
	public Iterator iterator() {
		return subParts.iterator();
	}
	
	public URI getUri() {
		return uri;
	}

	public PartType getType() {
		return type;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Part other = (Part) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	@Override
	public String getName() {
		return name;
	}

}
