/*
 * A Model with no content: no steps or children, depth and id 0, and null for image, description,
 * parent, transform, inserted step and design lookup. The setters and removeStep change nothing.
 * getSteps and getChildren return a new empty list on each call, so callers can iterate without
 * null checks, and nothing added to those lists stays.
 */
package blueprint.stub;

import blueprint.math.Transform2;
import blueprint.loader.model.Model;
import blueprint.loader.model.PartDesign;
import blueprint.loader.model.Step;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.image.Image;

public class EmptyModel implements Model {
	
	@Override
	public int getId() {
		return 0;
	}
	
	@Override
	public Image renderImage(List extraParts) {
		return null;
	}
	
	@Override
	public String describe() {
		return null;
	}

	@Override
	public blueprint.loader.model.ModelNode getParent() {
		return null;
	}

	@Override
	public List getChildren() {
		return new ArrayList<>();
	}

	@Override
	public List getSteps() {
		return new ArrayList<>();
	}

	@Override
	public int getDepth() {
		return 0;
	}

	@Override
	public Step insertStep(Step aStep) {
		return null;
	}

	@Override
	public void removeStep(Step aStep) {
	}

	@Override
	public PartDesign findDesign(String code, int... colours) {
		return null;
	}

	@Override
	public void setCallout(boolean isCallout) {
	}

	@Override
	public Transform2 getTransform() {
		return null;
	}
	
	@Override
	public void setTransform(Transform2 transform) {
	}


}
