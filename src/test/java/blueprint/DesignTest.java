/*
 * Exercises designs in one shared Blueprint app started with the brick database path set to a stub
 * folder. Importing builds step views and pages, page buttons and the page field walk the pages,
 * page scenes save to JSON and load back against a reopened model, and broken design files are
 * reported while the open design stays. Helpers fire synthetic mouse events two pixels inside an
 * item's corner and find context menu items by their text, so the last test can select, align,
 * drag and move items between pages.
 */
package blueprint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.util.ConfigStore;

import blueprint.loader.impl.ModelLoaderImpl;
import blueprint.loader.impl.ModelLoaderImplTest;
import blueprint.loader.model.Model;
import blueprint.loader.model.Step;
import blueprint.pagination.Page;
import blueprint.pagination.PageBuilder;
import blueprint.scene.Item;
import blueprint.scene.TextBox;
import blueprint.scene.bi.CustomImageBox;
import blueprint.scene.bi.ModelImageBox;
import blueprint.stepview.StepBox2;
import blueprint.stepview.StepView;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.event.EventType;
import javafx.geometry.Point2D;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An imported design in the program: its step views, pages, page scenes and the page canvas.
 */
class DesignTest {

    /**
     * A static temp folder, so all tests of the class write their design and broken files into the
     * same one.
     */
    @TempDir
    static Path dir;

    /**
     * Shared by all tests here, so each test sets up the pages and shown page it relies on.
     */
    static Blueprint app = new Blueprint();

    @BeforeAll
    static void start() throws Exception {
        // Set before the app starts, so the stub path is in place for anything it loads.
        ConfigStore.set("database.path", "stubs/brickdb");
        FxThread.call(() -> {
            app.start(new Stage());
            return null;
        });
    }

    @Test
    void importShowsTheStepsAndBuildsThePages() throws Exception {
        Model model = ModelLoaderImplTest.design(dir);
        FxThread.run(() -> {
            // a design with other pages was open at its first page
            app.renderer.pages = new ArrayList<>(List.of(new Page(), new Page(), new Page()));
            // Going through 1 makes the change to 0 take effect even if the field already read 0;
            // pageNumber holds a zero-based index while pageLabel counts from one.
            app.pageNumber.setText("1");
            app.pageNumber.setText("0");
            app.design = model;
            // Rebuilds the step boxes and the pages from the design assigned just before.
            app.refreshDesign(true);
            assertFalse(app.notepad.isDisabled());
            // The first child of stepsHBox is a StepBox2 holding one child per step of the model.
            StepBox2 steps = (StepBox2) app.stepsHBox.getChildren().get(0);
            assertEquals(model.getSteps().size(), steps.getChildren().size());
            // the group's step shows its callout model's steps nested before its own content
            StepView group = (StepView) steps.getChildren().get(2);
            assertTrue(group.getChildren().get(0) instanceof StepBox2);
            assertEquals("1/" + app.renderer.pages.size(), app.pageLabel.getText());
            assertSame(app.renderer.pages.get(0), app.renderer.page);
            // Distinct class names of the shown page's items, sorted so the list compares in a
            // fixed order.
            List<String> kinds = app.renderer.page.scene.getChildren().stream().map(c -> c.getClass().getSimpleName()).distinct().sorted().collect(Collectors.toList());
            assertEquals(List.of("AssemblyBox", "Callout", "PartListBox", "TextBox"), kinds);
        });
    }

    @Test
    void pageButtonsAndFieldWalkThePages() throws Exception {
        FxThread.run(() -> {
            app.renderer.pages = new ArrayList<>(List.of(new Page(), new Page(), new Page()));
            app.pageNumber.setText("1");
            // From index 1, two next-page calls reach the last of three pages, labelled 3/3.
            app.onNextPage(null);
            app.onNextPage(null);
            assertEquals("3/3", app.pageLabel.getText());
            assertSame(app.renderer.pages.get(2), app.renderer.page);
            // Three previous-page calls from index 2 stop at 0 instead of going below it.
            for (int k = 0; k < 3; k++)
                app.onPrevPage(null);
            assertEquals("0", app.pageNumber.getText());
            // Typing an index into the field shows that page directly.
            app.pageNumber.setText("1");
            assertSame(app.renderer.pages.get(1), app.renderer.page);
        });
    }

    /**
     * Writes an item tree as class, position, size and nested children, so two whole scenes
     * compare with one assertEquals.
     */
    static String describe(Item item) {
        return item.getClass().getSimpleName() + "@" + item.getX() + "," + item.getY() + " " + item.getWidth() + "x" + item.getHeight()
                + item.getChildren().stream().map(DesignTest::describe).collect(Collectors.toList());
    }

    @Test
    void pageScenesSaveAndLoadEveryItemKind() throws Exception {
        Model model = ModelLoaderImplTest.design(dir);
        FxThread.run(() -> {
            // Takes the first page built for the design and adds a model image box and a custom
            // image box to its scene.
            Page page = (Page) new PageBuilder().buildPages(model).get(0);
            ModelImageBox modelImage = new ModelImageBox();
            // The model image shows the first submodel of the design's third step.
            modelImage.setModel((Model) ((Step) model.getSteps().get(2)).getSubmodels().get(0));
            modelImage.setPosition(300, 700);
            page.scene.addChild(modelImage);
            CustomImageBox custom = new CustomImageBox();
            custom.setImage(new WritableImage(3, 2));
            custom.setPosition(20, 900);
            page.scene.addChild(custom);

            // as a saved file is opened: the model read back, then the scene
            Model opened = new ModelLoaderImpl().fromJson(new JSONObject(new JSONTokener(new StringReader(model.toJson().toString()))));
            Page loaded = new Page();
            loaded.scene.load(new JSONObject(new JSONTokener(new StringReader(page.scene.save().toString()))), opened);
            assertEquals(describe(page.scene), describe(loaded.scene));
            // describe does not compare parents, so this checks separately that loading set each
            // child's parent to the new scene.
            loaded.scene.getChildren().forEach(child -> assertSame(loaded.scene, child.getParent()));
        });
    }

    @Test
    void aBrokenDesignFileIsReportedAndNeverAttached() throws Exception {
        // A design file that has a pages list but no model.
        File broken = Files.writeString(dir.resolve("broken.blueprint"), "{\"pages\": []}").toFile();
        Model design = app.design;
        String title = FxThread.call(() -> app.getStage().getTitle());
        // loadDesign is private, so it is reached by reflection.
        Method loadDesign = Blueprint.class.getDeclaredMethod("loadDesign", File.class);
        loadDesign.setAccessible(true);
        // runLater keeps the test thread free to close the error dialog, whose text closeDialog
        // returns.
        Platform.runLater(() -> {
            try {
                loadDesign.invoke(app, broken);
            } catch (Exception reported) {
                // rethrown after the message, as the program does
            }
        });
        assertEquals("Unable to open file", FxThread.closeDialog());
        // The failed open keeps the earlier design and window title.
        assertSame(design, app.design);
        assertEquals(title, FxThread.call(() -> app.getStage().getTitle()));

        // a design whose second page fails: the open fails, shows the first page and leaves the
        // file that was open before unattached
        Model model = ModelLoaderImplTest.design(dir);
        // One valid saved empty scene, followed by an empty object as the second page.
        String pages = FxThread.call(() -> new Page().scene.save().toString());
        File lossy = Files.writeString(dir.resolve("lossy.blueprint"), "{\"model\": " + model.toJson() + ", \"pages\": [" + pages + ", {}]}").toFile();
        // Makes broken.blueprint the current file, so the last check shows that after the failed
        // open the title names no .blueprint file.
        FxThread.run(() -> app.setCurrentFile(broken));
        Platform.runLater(() -> {
            try {
                loadDesign.invoke(app, lossy);
            } catch (Exception reported) {
            }
        });
        assertEquals("Unable to open file", FxThread.closeDialog());
        // Only the first page was loaded, so the label reads 1/1.
        assertEquals("1/1", FxThread.call(() -> app.pageLabel.getText()));
        assertFalse(FxThread.call(() -> app.getStage().getTitle()).contains(".blueprint"));
    }

    static void mouse(EventType<MouseEvent> type, int x, int y, MouseButton button, boolean control) {
        // the event's x and y are scene coordinates, turned into the canvas's own when it is fired
        Point2D at = app.pageCanvas.localToScene(x, y);
        // The button's own down flag is set to match the button, and the control key to the flag
        // passed in.
        app.pageCanvas.fireEvent(new MouseEvent(type, at.getX(), at.getY(), at.getX(), at.getY(), button, 1, false, control, false, false,
                button == MouseButton.PRIMARY, false, button == MouseButton.SECONDARY, false, false, true, null));
    }

    static void mouse(EventType<MouseEvent> type, Item item, MouseButton button, boolean control) {
        // Two pixels inside the item's top-left corner, so the event falls on the item.
        mouse(type, item.getX() + 2, item.getY() + 2, button, control);
    }

    /** A click ends with a release and a click, which also closes the canvas menu. */
    static void click(Item item, boolean control) {
        mouse(MouseEvent.MOUSE_RELEASED, item, MouseButton.PRIMARY, control);
        mouse(MouseEvent.MOUSE_CLICKED, item, MouseButton.PRIMARY, control);
    }

    /**
     * A secondary click at the item opens the canvas menu; the showing context menus are then
     * searched by item text, failing the test if none matches.
     */
    static MenuItem canvasMenu(Item at, String text) {
        mouse(MouseEvent.MOUSE_CLICKED, at, MouseButton.SECONDARY, false);
        for (Window window : Window.getWindows())
            if (window instanceof ContextMenu && window.isShowing())
                for (MenuItem item : ((ContextMenu) window).getItems())
                    if (text.equals(item.getText())) return item;
        throw new AssertionError(text);
    }

    /**
     * Builds a text box placed at (x, y) for the canvas test.
     */
    static TextBox text(int x, int y) {
        TextBox text = new TextBox();
        text.setTextStyle("text", 20);
        text.setPosition(x, y);
        return text;
    }

    @Test
    void canvasSelectsDragsAlignsAndMovesItemsToAnotherPage() throws Exception {
        FxThread.run(() -> {
            Page first = new Page(), second = new Page();
            TextBox a = text(100, 100), b = text(300, 200);
            first.scene.addChild(a);
            first.scene.addChild(b);
            app.renderer.pages = new ArrayList<>(List.of(first, second));
            // Going through 1 to 0 makes the first page the shown one.
            app.pageNumber.setText("1");
            app.pageNumber.setText("0");

            // A plain click selects a, then a control click adds b.
            click(a, false);
            click(b, true);
            // The first page has no previous page, so that item is disabled.
            assertTrue(canvasMenu(a, "Move to prev page").isDisable());
            // Aligning moves b to a's top, y 100; b is put back before aligning left.
            canvasMenu(a, "Align Top").fire();
            assertEquals(100, b.getY());
            b.setPosition(300, 200);
            canvasMenu(a, "Align Left").fire();
            assertEquals(100, b.getX());

            // Control-clicking b again drops it from the selection; with a alone selected,
            // aligning is disabled.
            click(b, true);
            assertTrue(canvasMenu(a, "Align Left").isDisable());
            click(b, true);
            // With b added back, pressing at (102, 102) and dragging to (112, 107) moves both
            // items 10 right and 5 down: a to (110, 105), b from (100, 200) to (110, 205).
            mouse(MouseEvent.MOUSE_PRESSED, a, MouseButton.PRIMARY, false);
            mouse(MouseEvent.MOUSE_DRAGGED, 112, 107, MouseButton.PRIMARY, false);
            assertEquals(List.of(110, 105, 110, 205), List.of(a.getX(), a.getY(), b.getX(), b.getY()));
            // a right-button drag moves nothing
            mouse(MouseEvent.MOUSE_DRAGGED, 300, 300, MouseButton.SECONDARY, false);
            assertEquals(List.of(110, 105, 110, 205), List.of(a.getX(), a.getY(), b.getX(), b.getY()));

            // On the first of two pages the next-page item is enabled, and firing it moves both
            // selected items into the second page's scene.
            MenuItem next = canvasMenu(a, "Move to next page");
            assertFalse(next.isDisable());
            next.fire();
            assertEquals(Set.of(a, b), Set.copyOf(second.scene.getChildren()));
            assertTrue(first.scene.getChildren().isEmpty());

            // with no page shown, clicking and dragging on the canvas do nothing
            app.renderer.setPage(null);
            click(a, false);
            mouse(MouseEvent.MOUSE_DRAGGED, 150, 150, MouseButton.PRIMARY, false);
            assertTrue(app.renderer.selectedItems.isEmpty());
        });
    }
}
