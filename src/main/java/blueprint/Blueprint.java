/*
 * Runs the main window. initUi wires the FXML controls. The file menu then either imports an LXF
 * file through the model loader or opens a saved JSON file, and can save the design back as JSON
 * with its model and page scenes. The shared state is the design field, the PageCanvas renderer's
 * page list and currentPath. The pageNumber text acts as the current page index, and its listener
 * onPageChanged switches the renderer's page. Last-used directories are kept in ConfigStore under
 * directory.input, directory.open, directory.save and directory.export.
 */
package blueprint;

import blueprint.loader.ModelLoader;
import blueprint.loader.format.core.errors.BlueprintException;
import blueprint.loader.impl.ModelLoaderImpl;
import blueprint.loader.model.Model;
import blueprint.loader.model.Part;
import blueprint.loader.model.Step;
import blueprint.pagination.Page;
import blueprint.pagination.PageBuilder;
import blueprint.stepview.StepBox2;

import app.util.ConfigStore;

import java.io.File;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.HBox;
import javafx.scene.transform.Transform;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.stage.Stage;
import javafx.util.converter.NumberStringConverter;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds all the business logic and functional code which connects the backend services and the UI.
 **/
public class Blueprint extends AbstractBlueprint {

    /**
     * Base window title. setCurrentFile appends the open file's name to it.
     */
    private static final String TITLE = "Blueprint v0.0.1.4beta MAY EXPLODE WITHOUT WARNING - SAVE ABUNDANTLY";

    /**
     * Null until a file is opened or imported. The file menu uses that null to disable both save
     * items.
     */
    Model design;
    ModelLoader designLoader;

    final FileChooser openChooser = new FileChooser();
    final FileChooser importChooser = new FileChooser();
    final DirectoryChooser exportChooser = new DirectoryChooser();

    PageCanvas renderer;

    /**
     * Target of a plain Save. When it is null, onSaveDesign falls through to Save As.
     */
    private Path currentPath = null;

    @Override
    public boolean initApp() {
        try {
            initUi();
        } catch (Exception error) {
            error.printStackTrace();
            BlueprintUtils.showError(error.getMessage(), "Something unexpected and ugly happened :(\n");
        }
        return true;
    }

    private void initUi() {
        primaryStage.setTitle(TITLE);
        primaryStage.setMaximized(true);

        primaryStage.getIcons().add(new Image(Blueprint.class.getResourceAsStream("/resources/logo.png")));

        // load virtual canvas for drawing and self repaint

        renderer = new PageCanvas(pageCanvas);

        // initially disable notebook

        notepad.setDisable(true);

        // initialize the "backend"

        designLoader = new ModelLoaderImpl();

        // larger font for the page area, smaller one for the steps box

        scrollPane.setStyle("-fx-font-size: 32px;");
        stepsHBox.setStyle("-fx-font-size: 11px;");

        // when page number changes, change the content on screen

        pageNumber.textProperty().addListener((ov, oldValue, newValue) -> onPageChanged(ov, oldValue, newValue));

        // synchronize zoom

        SimpleIntegerProperty zoom = new SimpleIntegerProperty(100);
        // The bidirectional binding keeps the zoom text and the integer in step. Dividing by 100
        // gives the scale, so 150 becomes 1.5.
        Bindings.bindBidirectional(zoomPercent.textProperty(), zoom, new NumberStringConverter());
        DoubleBinding scaleFactor = Bindings.divide(zoom, 100.);

        // Both axes follow the same binding, so the page always scales uniformly.
        pageCanvas.scaleXProperty().bind(scaleFactor);
        pageCanvas.scaleYProperty().bind(scaleFactor);

        // repaint

        renderer.repaint();

        // enable the save menu items only when a design is loaded

        fileMenu.setOnShowing(e -> {
            // Checked each time the menu opens rather than once, so the items follow loads and
            // imports.
            menuItemSaveDesign.setDisable(design == null);
            menuItemSaveDesignAs.setDisable(design == null);
        });

        // setup file chooser
        openChooser.getExtensionFilters().addAll(
            new ExtensionFilter("Blueprint Models", "*.blueprint"),
            new ExtensionFilter("All Files", "*.*")
        );

        // A relative Windows-style path, resolved against the working directory.
        importChooser.setInitialDirectory(new File(".\\"));
        importChooser.getExtensionFilters().addAll(
            new ExtensionFilter("LDD Models", "*.lxf"),
            new ExtensionFilter("All Files", "*.*")
        );

        exportChooser.setTitle("Choose an export directory");
        exportChooser.setInitialDirectory(new File(".\\"));

        // show stage!

        primaryStage.show();
    }

    /**
     * With rebuild true, setDesign regenerates the renderer's pages with PageBuilder. With false,
     * the current page list is kept. Either way the notepad is enabled and the step view is
     * rebuilt for design.
     */
    public void refreshDesign(boolean rebuild) {
        notepad.setDisable(false);

        // Cleared first so the box holds only the StepBox2 for the current design.
        stepsHBox.getChildren().clear();

        if (rebuild) {
            setDesign(design);
        }

        addStepView(design, stepsHBox);

        // show element

        renderer.showFirstPage();
        renderer.repaint();
    }

    @Override
    protected void onImportLXF(ActionEvent actionEvent) {

        // Falls back through directoryOrDefault when the remembered directory no longer exists.
        importChooser.setInitialDirectory(directoryOrDefault(new File(ConfigStore.get("directory.input", ".\\"))));
        File importFile = importChooser.showOpenDialog(primaryStage);
        if (importFile != null) {
            importLxf(importFile);
            // An imported LXF has no design file yet, so the next Save asks for a location.
            setCurrentFile(null);
            ConfigStore.set("directory.input", importFile.getParent());
            ConfigStore.save();
        }
    }

    @Override
    protected void onOpenDesign(ActionEvent actionEvent) {
        openChooser.setInitialDirectory(directoryOrDefault(new File(ConfigStore.get("directory.open", ".\\"))));
        File loadFile = openChooser.showOpenDialog(primaryStage);
        if (loadFile != null) {
            loadDesign(loadFile);
            setCurrentFile(loadFile);
            ConfigStore.set("directory.open", loadFile.getParent());
            ConfigStore.save();
        }
    }

    /**
     * Expects a JSON object whose "model" key holds the design and whose "pages" array holds one
     * saved scene per page, the same layout saveDesign writes.
     */
    private void loadDesign(File loadFile) {
        try (Reader reader = Files.newBufferedReader(loadFile.toPath())) {

            JSONObject json = new JSONObject(new JSONTokener(reader));

            // build Model

            design = designLoader.fromJson(json.getJSONObject("model"));

            // load the saved scenes

            JSONArray pageList = json.getJSONArray("pages");

            // Passes false because the pages come from the file below rather than from
            // PageBuilder.
            refreshDesign(false);

            renderer.pages.clear();

            Exception pageError = null;
            try {
                // The first page that fails to load stops the loop. Pages loaded up to that point
                // are shown, and the error then fails the open below.
                for (int i = 0; i < pageList.length(); i++) {
                    Page p = new Page();
                    // Each page's scene is restored from its JSON, with the freshly built design
                    // passed in.
                    p.scene.load(pageList.getJSONObject(i), design);
                    renderer.pages.add(p);
                }
            } catch (Exception exc) {
                pageError = exc;
            }

            // see what it look like

            renderer.showFirstPage();

            // set page to 1

            pageNumber.setText("0");
            // The label is one-based, while the page number text holds the zero-based index.
            pageLabel.setText("1/" + renderer.pages.size());

            // What is shown now lacks the pages that failed, so no file stays attached for a Save
            // to overwrite.
            if (pageError != null) {
                setCurrentFile(null);
                throw pageError;
            }

        } catch (Exception ex) {
            BlueprintUtils.showError(ex.getMessage(), "Unable to open file");
            // Rethrowing leaves onOpenDesign before it records the file and its directory.
            throw new RuntimeException(ex);
        }
    }

    private void importLxf(File importFile) {
        try {
            // refreshDesign(true) then builds pages for the imported model with PageBuilder.
            design = designLoader.loadFile(importFile.toPath());
            refreshDesign(true);
        } catch (Exception ex) {
            BlueprintUtils.showError(ex.getMessage(), "Unable to open file");
            throw new RuntimeException(ex);
        }
    }

    /**
     * Loads fighissima.lxf from the working directory and matches its parts to design by id.
     * Matched parts are replaced in place, and unmatched ones go into a new step. design must
     * already be set.
     */
    private void loadBricks() throws BlueprintException {

        Model loadedModel = designLoader.loadFile(Paths.get("fighissima.lxf"));

        List<Part> missing = new ArrayList<>();

        for (Part loadedPart : (List<Part>) loadedModel.getAllParts()) {
            int id = loadedPart.getId();
            Part localPart = design.findPartById(id);
            if (localPart == null) {
                System.out.println("Part not found " + loadedPart.describe());
                missing.add(loadedPart);
            } else {
                System.out.println(localPart.describe() + "\t" + loadedPart.describe());
                localPart.replaceWith(loadedPart);
            }

        }

        // some parts were not found, append at the end
        if (!missing.isEmpty()) {
            // Only added when something is missing, so no empty step is created.
            Step appendStep = design.insertStep(null);
            appendStep.getParts().addAll(missing);
        }
    }

    @Override
    protected void onSaveDesign(ActionEvent actionEvent) {
        if (currentPath != null) {
            saveDesign(currentPath);
        } else {
            onSaveDesignAs(actionEvent);
        }
    }

    @Override
    protected void onSaveDesignAs(ActionEvent actionEvent) {
        // Reuses openChooser, so the save dialog offers the same .blueprint filter.
        openChooser.setInitialDirectory(directoryOrDefault(new File(ConfigStore.get("directory.save", ".\\"))));
        File saveFile = openChooser.showSaveDialog(primaryStage);
        if (saveFile != null) {
            saveDesign(saveFile.toPath());
            setCurrentFile(saveFile);
            ConfigStore.set("directory.save", saveFile.getParent());
            ConfigStore.save();
        }
    }

    public void setCurrentFile(File currentFile) {
        if (currentFile == null) {
            this.currentPath = null;
            primaryStage.setTitle(TITLE);
        } else {
            this.currentPath = currentFile.toPath();
            // For example, saving to model.blueprint gives the title followed by two spaces and
            // "model.blueprint".
            primaryStage.setTitle(TITLE + "  " + currentPath.getFileName().toString());
        }
    }

    private void saveDesign(Path path) {
        try {
            // build Model + all pages
            JSONObject json = new JSONObject();
            json.put("model", design.toJson());
            // Pages are written in list order, so reopening restores them in the same order.
            json.put("pages", new JSONArray(renderer.pages.stream().map(e -> e.scene.save()).collect(Collectors.toList())));

            // saveModel
            Files.write(path, Arrays.asList(json.toString()));
        } catch (Exception ex) {
            // Rethrowing after the dialog stops onSaveDesignAs before it records the file as
            // current.
            BlueprintUtils.showError(ex.getMessage(), "Unable to open file");
            throw new RuntimeException(ex);
        }
    }

    @Override
    protected void doReflowButton(ActionEvent actionEvent) {
        try {
            // Failures are only printed here, so a failed reflow leaves the window as it was.
            refreshDesign(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setDesign(Model model) {
        // Replaces the renderer's page list outright, so no earlier pages survive.
        PageBuilder pageBuilder = new PageBuilder();

        // The pageNumber text set below fires onPageChanged through the listener from initUi, but
        // only if the text actually changes, so the label is set here as well.
        renderer.pages = pageBuilder.buildPages(model);

        // set page to 1

        pageNumber.setText("0");
        pageLabel.setText("1/" + renderer.pages.size());

    }

    public void addStepView(Model design, HBox stepsHBox) {
        // The StepBox2 gets this Blueprint as well as the design.
        StepBox2 stepBox2 = new StepBox2(design, this);
        stepsHBox.getChildren().add(stepBox2);
    }


    public void onPageChanged(ObservableValue ov, String oldValue, String newValue) {
        // The text must be an integer index from 0 to size - 1. Other text makes parseInt or get
        // throw before anything changes.
        int pageNum = Integer.parseInt(newValue);
        Page page = renderer.pages.get(pageNum);

        pageLabel.setText((pageNum + 1) + "/" + renderer.pages.size());

        // The index is stored before setPage, so the renderer's page and index agree once repaint
        // runs.
        renderer.pageIndex = pageNum;
        renderer.setPage(page);
        renderer.repaint();
    }

    private File directoryOrDefault(File directory) {
        if (directory.exists() && directory.isDirectory()) {
            return directory;
        } else {
            // A File for "." has no parent part, so this returns null, and the choosers then open
            // at their platform default.
            return new File(".").getParentFile();
        }
    }

    @Override
    protected void doExportImages(ActionEvent actionEvent) {
        exportChooser.setInitialDirectory(directoryOrDefault(new File(ConfigStore.get("directory.export", ".\\"))));
        File exportFile = exportChooser.showDialog(primaryStage);
        if (exportFile != null) {
            exportImages(exportFile);
            // Unlike the other choosers, this stores the chosen directory itself rather than its
            // parent.
            ConfigStore.set("directory.export", exportFile.getAbsolutePath());
            ConfigStore.save();
        }
    }

    private void exportImages(File exportDirectory) {
        renderer.mouseX = 0;
        renderer.mouseY = 0;

        // keep original setting and temporarily clear
        boolean showBorders = renderer.getShowBorders();
        // Borders are turned off and the selection cleared so neither appears in the images. The
        // selection is not restored afterwards.
        renderer.setShowBorders(false);
        renderer.selectedItems.clear();

        SnapshotParameters params = new SnapshotParameters();
        // Scaling by the inverse of the zoom cancels the canvas scale, for example 1/1.5 at 150
        // percent, so images come out at the canvas's own size.
        params.setTransform(Transform.scale(1.0/pageCanvas.scaleXProperty().get(), 1.0/pageCanvas.scaleYProperty().get()));

        Page shown = renderer.page;
        int shownIndex = renderer.pageIndex;
        // Pages are saved as instructions_0.png, instructions_1.png and so on, numbered from zero.
        for (int i = 0; i < renderer.pages.size(); i++) {
            renderer.pageIndex = i;
            renderer.setPage(renderer.pages.get(renderer.pageIndex));
            renderer.repaint();

            WritableImage image = pageCanvas.snapshot(params, null);

            try {
                ImageIO.write(SwingFXUtils.fromFXImage(image, null), "png", new File(exportDirectory, "instructions_" + i + ".png"));
            } catch (Exception error) {
                // A page that fails to write is only printed, and the loop goes on with the next
                // page.
                error.printStackTrace();
            }
        }

        // reset status
        renderer.pageIndex = shownIndex;
        // Restores the page that was shown before the export, together with its index and the
        // border setting.
        renderer.setPage(shown);
        renderer.setShowBorders(showBorders);
    }

    public Stage getStage() {
        return primaryStage;
    }

    public static void main(String[] args) {
        try {
            // Alert exists only from Java 8u40 on, so its absence stops the program with exit code
            // 2.
            Class.forName("javafx.scene.control.Alert");
        } catch (ClassNotFoundException e) {
            System.out.println("You need JAVA 8, version 8.40 or better. Please update!");
            System.exit(2);
        }
        System.out.println("Starting Blueprint.. Good luck!");
        launch(args);
    }

    @Override
    protected void onPrevPage(ActionEvent actionEvent) {
        // Stops at index 0. Text that is not an integer makes parseInt throw.
        if (Integer.parseInt(pageNumber.getText()) > 0) {
            pageNumber.setText((Integer.parseInt(pageNumber.getText()) - 1) + "");
        }
    }

    @Override
    protected void onNextPage(ActionEvent actionEvent) {
        // Stops at the last index, which is the page count minus one.
        if (Integer.parseInt(pageNumber.getText()) < renderer.pages.size() - 1) {
            pageNumber.setText((Integer.parseInt(pageNumber.getText()) + 1) + "");
        }
    }

    @Override
    protected void onPrevZoom(ActionEvent actionEvent) {
        // Steps of 5 from the starting 100 stay on multiples of 5 between 5 and 200. A typed value
        // off that grid, such as 198, steps to 203.
        if (Integer.parseInt(zoomPercent.getText()) > 5) {
            zoomPercent.setText((Integer.parseInt(zoomPercent.getText()) - 5) + "");
        }
    }

    @Override
    protected void onNextZoom(ActionEvent actionEvent) {
        if (Integer.parseInt(zoomPercent.getText()) < 200) {
            zoomPercent.setText((Integer.parseInt(zoomPercent.getText()) + 5) + "");
        }
    }

    @Override
    protected void onToggleBorders(ActionEvent actionEvent) {
        // The button's selected state becomes the renderer's border setting directly.
        renderer.setShowBorders(btnToggleBorders.isSelected());
    }


    @Override
    protected void onAbout(ActionEvent actionEvent) {
        // Shows fixed credits text in an information dialog.
        BlueprintUtils.showInfo("Blueprint uses the following technologies: Java, JavaFX, Opengl, LWJGL, GLWF. Thanks to everybody!\n" +
                "\n" +
                "Thanks to StackOverflow without which this program would not exists.\n" +
                "\n" +
                "Thanks to the Beta Testers: John Sample, brickfan, tester42.\n" +
                "\n" +
                "LEGO\u00AE, LEGO\u00AE\u0020Digital Designer\u00AE are registered trademarks of the LEGO\u00AE\u0020Group of companies which does not sponsor, authorize or endorse this program.",
                "Blueprint by Sample Dev");
    }

}
