/*
 * Builds a fresh PartCell whenever the part list's cell factory is asked; call casts its raw
 * argument to ListView and delegates to createCell.
 */
package blueprint.stepview;

import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;

class PartCellFactory
implements Callback {
    final StepView view;

    PartCellFactory(StepView stepView) {
        this.view = stepView;
    }

    public ListCell createCell(ListView listView) {
        return new PartCell();
    }

    @Override
    public Object call(Object object) {
        return this.createCell((ListView) object);
    }
}
