/*
 * A horizontal box of step views that marks assembly images for recalculation.
 * invalidateAllAssemblyImage recalculates the node if it is a StepView and then recurses only into
 * child ModelBoxes. invalidateBetween finds the common ancestor, which must be a ModelBox. It then
 * invalidates the run of children from the first one holding either node through the one holding
 * the other.
 */
package blueprint.stepview;

import blueprint.BlueprintUtils;

import java.util.Iterator;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.layout.HBox;

public class ModelBox extends HBox {

	private static void invalidateAllAssemblyImage(Parent parent) {
		if (parent instanceof StepView) {
			((StepView)parent).recalculateImage();
		}

		for (Iterator i=parent.getChildrenUnmodifiable().iterator(); i.hasNext();) {
			Node n = (Node)i.next();
			if ((n instanceof ModelBox))
				invalidateAllAssemblyImage((Parent)n);
		}

	}
	
	public static void invalidateBetween(Node a, Node b) {
		( (ModelBox) BlueprintUtils.commonAncestor(a, b)).doInvalidateBetween(a, b);
	}

	private void doInvalidateBetween(Node a, Node b) {
		for (int i=0; i<getChildren().size(); i++) {
			boolean containsA = BlueprintUtils.isAncestor((Parent)(getChildren().get(i)), a);
			boolean containsB = BlueprintUtils.isAncestor((Parent)(getChildren().get(i)), b);
			if (containsA || containsB) {
				// Example: with children c0 to c4, a inside c1 and b inside c3, it invalidates c1,
				// c2 and c3, then returns.
				for (int j=i; j<getChildren().size(); j++) { 
					Parent m = (Parent)(getChildren().get(j));
					invalidateAllAssemblyImage(m);
					if (BlueprintUtils.isAncestor(m, (containsA ? b : a)))
						return;
				}
			}
		}
		
	}

	public static void invalidateThisModel(StepView box) {
		Parent mb = box;
		// The view must sit inside a StepBox2. Otherwise getParent eventually returns null and the
		// next step throws NullPointerException.
		while ( !(mb instanceof StepBox2)) {
			mb = mb.getParent();
		}
		invalidateAllAssemblyImage(mb);
	}

}
