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

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StepViewTest {

	@TempDir
	static Path dir;

	@Test
	void cutAndPasteMovesTheSelectedPartsToAnotherStep() throws Exception {
		ConfigStore.set("database.path", "stubs/brickdb");
		Model model = ModelLoaderImplTest.design(dir);
		FxThread.run(() -> {
			StepBox2 box = new StepBox2(model, null);
			StepView first = (StepView) box.getChildren().get(0), second = (StepView) box.getChildren().get(1);
			first.partList.getSelectionModel().selectIndices(0, 1);
			List moved = new ArrayList(first.partList.getSelectionModel().getSelectedItems());

			((PartContextMenu) first.partList.getContextMenu()).cut(null);
			((PartContextMenu) second.partList.getContextMenu()).paste(null);
			assertEquals(3, first.step.getParts().size());
			assertEquals(moved, second.step.getParts().subList(2, 4));
			assertEquals(moved, second.partList.getSelectionModel().getSelectedItems());
			assertSame(second.step, ((Part) moved.get(0)).getParent());

			// onto the step the parts are in: nothing moves
			assertFalse(StepView.moveParts(second, second, second.partList.getSelectionModel().getSelectedItems()));
			assertEquals(4, second.step.getParts().size());
		});
	}
}
