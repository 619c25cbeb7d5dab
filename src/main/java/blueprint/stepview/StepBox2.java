/*
 * A bordered ModelBox holding one StepView per model step, in step order. If any view fails to
 * build, the error is rethrown unchecked and construction stops.
 */
package blueprint.stepview;

import blueprint.Blueprint;
import blueprint.loader.model.Model;

import java.util.Iterator;

public class StepBox2 extends ModelBox {
	
	public StepBox2(Model model, Blueprint b) {
		
		setStyle("-fx-border-width:1; -fx-border-color:#666666; -fx-padding:2px; -fx-border-radius: 5");

		for (Iterator i=  model.getSteps().iterator(); i.hasNext();) {
			blueprint.loader.model.Step step = (blueprint.loader.model.Step)i.next();
			try {
				getChildren().add(new StepView(step, b));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
