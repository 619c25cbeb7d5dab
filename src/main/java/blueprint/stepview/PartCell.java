/*
 * A list cell for a step's parts that shows the design's name, code and image, and starts a move
 * drag carrying that image. updateItem forwards to renderItem, which casts the item to a loader
 * Part.
 */
package blueprint.stepview;

import blueprint.loader.model.Part;

import javafx.scene.Parent;
import javafx.scene.control.ListCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;

public class PartCell extends ListCell {

	public PartCell() {

		this.setOnDragDetected((e) -> {

			// An empty cell has no item, so dragging it starts nothing.
			if (isEmpty())
				return;

			try {

				Dragboard db = startDragAndDrop(TransferMode.MOVE);

				ClipboardContent content = new ClipboardContent();

				content.putImage(((Part) getItem()).getDesign().getImage());

				db.setContent(content);
			} catch (Exception x) {throw new RuntimeException(x);}
		});
	}

	protected void renderItem(Part item, boolean empty) {
		try {
		// super.updateItem must run first so ListCell records the item and the empty state.
		super.updateItem(item, empty);

		if (empty) {
			setText(null);
			setGraphic(null);
		} else {
			setText(item.getDesign().getInfo().getName() + " " + item.getDesign().getInfo().getCode());

			Image s = item.getDesign().getImage();

			ImageView iv = new ImageView(s);
			iv.setPreserveRatio(true);
			// Images wider or taller than 64 are fitted into a 64x64 box with their aspect kept,
			// so 128x32 shows as 64x16. Smaller images get a fit of 0 and show at their own size.
			if (s.getWidth() > 64 || s.getHeight() > 64) {
				iv.setFitHeight(64);
				iv.setFitWidth(64);
			} else {
				iv.setFitHeight(0);
				iv.setFitWidth(0);
			}

			setGraphic(iv);

		}
		} catch (Exception x) {throw new RuntimeException(x);}
	}

	/**
	 * Climbs parents to the enclosing StepView. A cell outside any StepView ends in
	 * NullPointerException.
	 */
	StepView findPane() {
		Parent p = this;
		while( ! (p instanceof StepView))
			p = p.getParent();
		return (StepView)p;
	}

	@Override
	protected void updateItem(Object item, boolean empty) {
		renderItem((Part)item, empty);
	}
}
