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
	 * Static, so a cut in one step's menu can be pasted from any other step's menu.
	 */
	private static final CutBuffer clipboard = new CutBuffer();
	
	private StepView pane;

	public PartContextMenu(StepView pane) {
		this.pane = pane;

		ContextMenu cm = this;
		
		MenuItem item1 = new MenuItem("Use as base orientation for model");
		item1.setOnAction((e) -> useAsBase(e));
		
		MenuItem item3 = new MenuItem("Cut");
		item3.setOnAction((e) -> cut(e));

		MenuItem item4 = new MenuItem("Paste");
		item4.setOnAction((e) -> paste(e));

		cm.getItems().addAll(item1, 
				new SeparatorMenuItem(), 
				item3, 
				item4);
		
		// Enable states are worked out again each time the menu opens, since selection and
		// clipboard change between showings.
		cm.setOnShowing((e) -> {
			item1.setDisable( ! hasSelection());
			item3.setDisable( ! hasSelection());
			item4.setDisable( ! canPaste());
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
			// Cleared only after moveParts returns. If the move throws, the clipboard keeps its
			// contents.
			clipboard.clear();
			} catch(Exception x) {throw new RuntimeException(x);}
		}
	}

	public void cut(ActionEvent e) {
		if (hasSelection()) {
			// A copy: the parts that were cut, whatever is selected when they are pasted.
			clipboard.fill(pane, new ArrayList(pane.partList.getSelectionModel().getSelectedItems()));
			BlueprintUtils.fadeOutThenIn(pane.partList, null);
		}
	}
	
	private void useAsBase(ActionEvent e) {
		// Only the first selected item is used. The menu disables this entry when nothing is
		// selected.
		Part p = (Part) pane.partList
				.getSelectionModel().getSelectedItems().get(0);
		pane.step.getModel().setTransform(Transform2.combine(p.getTransform(), null));

		try {
			// The base orientation affects the whole model, so every StepView under the enclosing
			// StepBox2 is recalculated.
			ModelBox.invalidateThisModel(pane);
		} catch (Exception x) {
			throw new RuntimeException(x);
		}
	}
}
