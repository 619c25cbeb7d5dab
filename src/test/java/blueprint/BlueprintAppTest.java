/*
 * Drives one Blueprint application, started once on the JavaFX thread and shared by all tests with
 * its stage. Checks run on the FX thread through FxThread.run or FxThread.call, which hand back
 * results and failures to the test thread.
 */
package blueprint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blueprint.pagination.Page;
import blueprint.scene.TextBox;

import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The main window, through the real controller and application.fxml.
 */
class BlueprintAppTest {

    /**
     * Shared by every test, so tests that change the zoom or the borders set them back before
     * ending.
     */
    static Blueprint app = new Blueprint();

    @BeforeAll
    static void start() throws Exception {
        FxThread.call(() -> {
            app.start(new Stage());
            return null;
        });
    }

    @Test
    void mainWindowOpensWithMenusAndDisabledTabs() throws Exception {
        FxThread.run(() -> {
            Stage stage = app.getStage();
            assertTrue(stage.isShowing() && stage.isMaximized());
            assertTrue(stage.getTitle().startsWith("Blueprint v"));
            assertEquals(1, stage.getIcons().size());
            // The menu bar is the first child of the VBox at the top of the root BorderPane.
            MenuBar menus = (MenuBar) ((VBox) ((BorderPane) stage.getScene().getRoot()).getTop()).getChildren().get(0);
            assertEquals(List.of("File", "Help"), menus.getMenus().stream().map(m -> m.getText()).collect(Collectors.toList()));
            // At least five File items; the notepad stays disabled while no design is loaded.
            assertTrue(app.fileMenu.getItems().size() >= 5);
            assertTrue(app.notepad.isDisabled());
            // with no design the save items are disabled when the menu opens
            app.fileMenu.getOnShowing().handle(null);
            assertTrue(app.menuItemSaveDesign.isDisable() && app.menuItemSaveDesignAs.isDisable());
        });
    }

    @Test
    void aboutShowsTheAboutBox() throws Exception {
        MenuItem about = FxThread.call(() -> ((MenuBar) ((VBox) ((BorderPane) app.getStage().getScene().getRoot()).getTop()).getChildren().get(0)).getMenus().get(1).getItems().get(0));
        // Fired with runLater, so the test thread is free to close the about dialog and read its
        // text through FxThread.closeDialog.
        Platform.runLater(about::fire);
        assertEquals("Blueprint by Sample Dev", FxThread.closeDialog());
    }

    @Test
    void zoomStepsByFiveAndScalesTheCanvas() throws Exception {
        FxThread.run(() -> {
            assertEquals("100", app.zoomPercent.getText());
            // Each step moves the zoom by five percent: 100 to 105, then twice down to 95, and the
            // canvas scale follows as percent divided by 100.
            app.onNextZoom(null);
            assertEquals("105", app.zoomPercent.getText());
            assertEquals(1.05, app.pageCanvas.getScaleX(), 1e-9);
            app.onPrevZoom(null);
            app.onPrevZoom(null);
            assertEquals(0.95, app.pageCanvas.getScaleY(), 1e-9);
            // Typing into the field scales the canvas too; setting 100 again leaves the shared app
            // as the next test expects.
            app.zoomPercent.setText("150");
            assertEquals(1.5, app.pageCanvas.getScaleX(), 1e-9);
            app.zoomPercent.setText("100");
        });
    }

    @Test
    void bordersToggleTurnsItemBordersOffAndOn() throws Exception {
        FxThread.run(() -> {
            Page page = new Page();
            TextBox text = new TextBox();
            text.setTextStyle("1", 40);
            text.setPosition(100, 100);
            page.scene.addChild(text);
            app.renderer.setPage(page);
            WritableImage on = app.pageCanvas.snapshot(null, null);
            // Pixel (99, 110) sits just left of the box placed at (100, 100): not white while
            // borders show, white once they are off, and back to the same colour after the second
            // toggle.
            Color border = on.getPixelReader().getColor(99, 110);
            app.btnToggleBorders.fire();
            WritableImage off = app.pageCanvas.snapshot(null, null);
            assertEquals(Color.WHITE, off.getPixelReader().getColor(99, 110));
            assertNotEquals(Color.WHITE, border);
            app.btnToggleBorders.fire();
            assertEquals(border, app.pageCanvas.snapshot(null, null).getPixelReader().getColor(99, 110));
        });
    }
}
