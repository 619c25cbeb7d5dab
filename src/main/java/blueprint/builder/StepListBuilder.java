/*
 * Turns a part's lines into a StepModel by walking them in order, gathering referenced parts and
 * submodels into the current step, and closing that step at each "0 STEP" line. addStep calls back
 * into build for every submodel item, so each submodel gets its own StepModel one depth deeper
 * inside its step. The stepNum counter lives on the builder and is shared by all these recursive
 * calls.
 */
package blueprint.builder;

import blueprint.context.BlueprintContext;
import blueprint.model.PartNode;
import blueprint.model.Quantity;
import blueprint.model.Step;
import blueprint.model.StepItem;
import blueprint.model.StepModel;
import blueprint.parts.Part;
import blueprint.parts.PartType;
import blueprint.parts.lines.Line;
import blueprint.parts.lines.PartRef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class StepListBuilder {

  BlueprintContext context;

  /**
   * Ids are never reset, so they keep counting across nested and repeated builds. Example: outer
   * lines A, submodel S, "0 STEP" give A id 0 and S id 1. The STEP line then builds S, whose two
   * items take ids 2 and 3. The next outer item gets id 4.
   */
  int stepNum = 0;

  public StepListBuilder(BlueprintContext context) {
    this.context = context;
  }

  public StepModel build(Part part, int depth) {
    List steps = new ArrayList<>();

    // Step numbers start at 1 and advance only when a non-empty step is closed, so leading or
    // repeated "0 STEP" lines add no empty steps.
    int num = 1;
    ObservableList currentStep = FXCollections.observableArrayList();

    for (Line l : (Iterable<Line>) part) {

      // a "0 STEP" line closes the step collected so far
      if (l.getText().startsWith("0 STEP")) {
        if (!currentStep.isEmpty()) {
          addStep(steps, num, currentStep, part, depth);
          currentStep = FXCollections.observableArrayList();
          num++;
        }
      }

      if (l instanceof PartRef) {

        Part p = ((PartRef) l).getPart();

        // References to any other part type are dropped and add no item.
        if (p.getType() != PartType.PART && p.getType() != PartType.SUBMODEL) continue;

        int amt = ((PartRef) l).getQuantity();
        currentStep.add(new StepItem(stepNum++, new PartNode(p, new Quantity(amt), context)));
      }
    }

    // Items after the last "0 STEP", or in a part with no STEP line at all, form the final step. A
    // part with no qualifying references yields an empty step list.
    if (!currentStep.isEmpty()) {
      addStep(steps, num, currentStep, part, depth);
    }

    return new StepModel(part, steps, depth);
  }

  /**
   * Builds a nested StepModel for each SUBMODEL item, in item order, at depth + 1, then appends
   * the Step. The Step keeps this very list, which is why build starts a fresh one after each
   * call.
   */
  private void addStep(List steps, int num, ObservableList currentStep, Part part, int depth) {

    List subSteps = new ArrayList<>();
    for (Iterator i = currentStep.iterator();
        i.hasNext(); ) {
      StepItem si = (StepItem) i.next();
      PartNode n = si.getNode();
      if (n.getPart().getType() == PartType.SUBMODEL) {
        subSteps.add(build(n.getPart(), depth + 1));
      }
    }

    steps.add(new Step(num, currentStep, subSteps, part, context));
  }
}
