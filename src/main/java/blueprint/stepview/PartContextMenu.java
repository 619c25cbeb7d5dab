/*
 * Context menu for a StepView's part list, offering base orientation, cut and paste. Cut stores
 * the selection and its source view in a CutBuffer shared by all menus, so parts cut in one view
 * can be pasted into another. Paste moves them with StepView.moveParts and then clears the buffer.
 * Each time the menu is about to show, its items are enabled or disabled from the current
 * selection and buffer state.
 */
package blueprint.stepview;

import blueprint.BlueprintUtils;
import blueprint.math.Transform2;
import blueprint.loader.model.Part;

import java.util.ArrayList;

import javafx.event.ActionEvent;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

public class PartContextMenu extends ContextMenu {
	
	/**
	 * Static, so every menu shares this one buffer, and a second cut replaces the first.
	 */
	private static final CutBuffer clipboard = new CutBuffer();
	
	private StepView pane;

	public PartContextMenu(StepView pane) {
		this.pane = pane;

		MenuItem useAsBaseItem = new MenuItem("Use as base orientation for model");
		useAsBaseItem.setOnAction((e) -> useAsBase(e));
		
		MenuItem cutItem = new MenuItem("Cut");
		cutItem.setOnAction((e) -> cut(e));

		MenuItem pasteItem = new MenuItem("Paste");
		pasteItem.setOnAction((e) -> paste(e));

		getItems().addAll(useAsBaseItem, 
				new SeparatorMenuItem(), 
				cutItem, 
				pasteItem);
		
		setOnShowing((e) -> {
			useAsBaseItem.setDisable( ! hasSelection());
			cutItem.setDisable( ! hasSelection());
			pasteItem.setDisable( ! canPaste());
		});
	}

	private boolean canPaste() {
		return !clipboard.isEmpty();
	}

	private boolean hasSelection() {
		return ! pane.partList.getSelectionModel().getSelectedItems().isEmpty();
	}

	public void paste(ActionEvent e) {
		if (canPaste()) {
			try {
			StepView.moveParts(clipboard.source, pane, clipboard.parts);
			// Clearing runs only after the move succeeds. If moveParts throws, the buffer keeps
			// its contents.
			clipboard.clear();
			} catch(Exception x) {throw new RuntimeException(x);}
		}
	}

	public void cut(ActionEvent e) {
		if (hasSelection()) {
			// A copy: the parts that were cut, whatever is selected when they are pasted.
			clipboard.fill(pane, new ArrayList(pane.partList.getSelectionModel().getSelectedItems()));
			// Cut moves nothing from the source; the parts change place only on paste.
			BlueprintUtils.fadeOutThenIn(pane.partList, null);
		}
	}
	
	private void useAsBase(ActionEvent e) {
		// Only the first selected part is used. The item is disabled when nothing is selected, so
		// from the menu get(0) has an element.
		Part p = (Part) pane.partList
				.getSelectionModel().getSelectedItems().get(0);
		pane.step.getModel().setTransform(Transform2.combine(p.getTransform(), null));

		try {
			// After the model's transform changes, every step view under the enclosing StepBox2
			// recalculates its image.
			ModelBox.invalidateThisModel(pane);
		} catch (Exception x) {
			throw new RuntimeException(x);
		}
	}
}
