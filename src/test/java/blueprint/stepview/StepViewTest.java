/*
 * Drives StepBox2 and its StepViews over the design() model from ModelLoaderImplTest, with every
 * UI call made on the JavaFX thread. One test cuts parts from one step and pastes them into
 * another through the part list's context menu. The other clicks a view's header strip to collapse
 * it and clicks again to restore it. Both tests set the brick database path in ConfigStore before
 * loading.
 */
package blueprint.stepview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.util.ConfigStore;

import blueprint.FxThread;
import blueprint.loader.impl.ModelLoaderImplTest;
import blueprint.loader.model.Model;
import blueprint.loader.model.Part;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StepViewTest {

	/**
	 * Shared by both tests; each one rewrites design.lxf in it.
	 */
	@TempDir
	static Path dir;

	@Test
	void cutAndPasteMovesTheSelectedPartsToAnotherStep() throws Exception {
		ConfigStore.set("database.path", "stubs/brickdb");
		Model model = ModelLoaderImplTest.design(dir);
		FxThread.run(() -> {
			StepBox2 box = new StepBox2(model, null);
			// The box's first children are the step views in order: the first holds parts
			// 6,5,4,3,2 and the second holds 1,0.
			StepView first = (StepView) box.getChildren().get(0), second = (StepView) box.getChildren().get(1);
			first.partList.getSelectionModel().selectIndices(0, 1);
			// A copy taken before the cut, since the selection changes afterwards.
			List moved = new ArrayList(first.partList.getSelectionModel().getSelectedItems());

			((PartContextMenu) first.partList.getContextMenu()).cut(null);
			// what was cut moves, not what is selected at paste time
			first.partList.getSelectionModel().clearAndSelect(2);
			((PartContextMenu) second.partList.getContextMenu()).paste(null);
			// 5 - 2 leaves 3 parts; the second step grows from 2 to 4, with the pasted parts at
			// indices 2 and 3 and selected there.
			assertEquals(3, first.step.getParts().size());
			assertEquals(moved, second.step.getParts().subList(2, 4));
			assertEquals(moved, second.partList.getSelectionModel().getSelectedItems());
			assertSame(second.step, ((Part) moved.get(0)).getParent());

			// onto the step the parts are in: nothing moves
			assertFalse(StepView.moveParts(second, second, second.partList.getSelectionModel().getSelectedItems()));
			assertEquals(4, second.step.getParts().size());
		});
	}

	@Test
	void headerStripCollapsesTheViewAndExpandsItToItsFormerWidth() throws Exception {
		ConfigStore.set("database.path", "stubs/brickdb");
		Model model = ModelLoaderImplTest.design(dir);
		// The box is built on the JavaFX thread and then put into a Scene so that CSS and layout
		// can run for width().
		StepBox2 box = FxThread.call(() -> new StepBox2(model, null));
		FxThread.run(() -> new Scene(new Group(box)));
		// The third view belongs to the step that holds the group submodel.
		StepView first = (StepView) box.getChildren().get(0), withSubmodel = (StepView) box.getChildren().get(2);

		double width = width(withSubmodel);
		// A collapsed view is 16 wide, whatever it held.
		assertEquals(16, clickStrip(first));
		assertEquals(16, clickStrip(withSubmodel));
		// A second click on the collapsed view brings back the width measured before the first
		// click.
		assertEquals(width, clickStrip(withSubmodel));
	}

	/** Clicks the view's header strip and answers the view's width once the animation is over. */
	static double clickStrip(StepView view) throws Exception {
		// The strip is the first child of the root's first child; a primary-button MOUSE_CLICKED
		// with a click count of 1 is fired at it.
		FxThread.run(() -> ((Parent) view.root.getChildren().get(0)).getChildrenUnmodifiable().get(0).fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED,
				0, 0, 0, 0, MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, false, false, false, null)));
		// Sleeps off the JavaFX thread so the animation can finish before the width is read.
		Thread.sleep(1000);
		return width(view);
	}

	static double width(StepView view) throws Exception {
		return FxThread.call(() -> {
			// applyCss and layout bring the width up to date before it is read, since no frame may
			// have been laid out yet.
			view.getScene().getRoot().applyCss();
			view.getScene().getRoot().layout();
			return view.getWidth();
		});
	}
}
