/*
 * Holds one pending cut: the StepView it came from and the parts taken. Emptiness is judged by
 * source alone.
 */
package blueprint.stepview;

import java.util.List;

public class CutBuffer {
	
	StepView source = null;
	List parts = null;
	
	public void clear() {
		source = null;
		parts = null;
	}
	
	public boolean isEmpty() {
		if (source == null)
			return true;
		return false;
	}

	public void fill(StepView source, List parts) {
		this.source = source;
		this.parts = parts;
	}
}
