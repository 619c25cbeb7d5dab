/*
 * Tree of part-id groups: each node holds an int array of ids and a list of child subtrees.
 * countNodes counts this node plus all of its descendants, and collectIndices flattens every id in
 * the tree into one array through BlueprintUtils.concat.
 */
package blueprint.loader.model;

import blueprint.BlueprintUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class GroupTree {
	public int[] indices = new int[0];
	public List<GroupTree> children = new ArrayList<>();
	
	@Override
	public String toString() {
		String s = children.stream().map(e->e.toString()).collect(Collectors.joining(",\n "));
		return Arrays.toString(indices)+"{"+s+"}";
	}
	
	public int countNodes() {
		return 1+children.stream().mapToInt(c->c.countNodes()).sum();
	}
	
	public int[] collectIndices() {
		int[][] all = children.stream().map(e->e.collectIndices()).toArray(l->new int[l][]);
		return BlueprintUtils.concat(indices, all);
	}
}
