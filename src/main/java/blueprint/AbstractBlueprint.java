/*
 * Declares the controls and action handlers that the layout named by getLayoutResourceName refers
 * to, leaving every handler body to a subclass. The FXMLLoader fills the @FXML fields by matching
 * each fx:id to a field name, and the layout can name the @FXML methods as event handlers.
 */
package blueprint;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;

/**
 * Holds the ui elements defined in the .fxml
 **/
public abstract class AbstractBlueprint extends BaseApplication {

    /**
     * Holds the current page as a zero-based index in text form. Blueprint listens to this text to
     * switch pages.
     */
    @FXML
    protected TextField pageNumber;

    @FXML
    protected HBox stepsHBox;

    @FXML
    protected Canvas pageCanvas;

    /**
     * Holds the zoom as a whole percentage, which Blueprint binds to the canvas scale.
     */
    @FXML
    protected TextField zoomPercent;

    @FXML
    protected ToggleButton btnToggleBorders;

    @FXML
    protected Label pageLabel;

    @FXML
    protected ImageView renderImageView;

    @FXML
    protected Menu fileMenu;

    /**
     * Blueprint keeps this disabled until a design has been loaded or imported.
     */
    @FXML
    protected TabPane notepad;

    @FXML
    protected ScrollPane scrollPane;

    /**
     * Blueprint enables both save items only while a design is loaded, checking each time fileMenu
     * opens.
     */
    @FXML
    protected MenuItem menuItemSaveDesignAs;

    @FXML
    protected MenuItem menuItemSaveDesign;

    @Override
    public String getLayoutResourceName() {
        return "/resources/application.fxml";
    }

    @FXML
    protected abstract void onSaveDesign(ActionEvent actionEvent);

    @FXML
    protected abstract void onAbout(ActionEvent actionEvent);

    @FXML
    protected abstract void onSaveDesignAs(ActionEvent actionEvent);

    @FXML
    protected abstract void onOpenDesign(ActionEvent actionEvent);

    @FXML
    protected abstract void onImportLXF(ActionEvent actionEvent);

    @FXML
    protected abstract void onPrevPage(ActionEvent actionEvent);

    @FXML
    protected abstract void onNextPage(ActionEvent actionEvent);

    @FXML
    protected abstract void onPrevZoom(ActionEvent actionEvent);

    @FXML
    protected abstract void onNextZoom(ActionEvent actionEvent);

    @FXML
    protected abstract void doReflowButton(ActionEvent actionEvent);

    @FXML
    protected abstract void doExportImages(ActionEvent actionEvent);

    @FXML
    protected abstract void onToggleBorders(ActionEvent actionEvent);

    public static void main(String[] args) {
    }
}
