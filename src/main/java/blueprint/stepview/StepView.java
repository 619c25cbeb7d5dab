/*
 * Shows one building step as a box: a rendered image of the step beside a list of its parts, with
 * any submodel boxes placed before it. The constructor loads the FXML layout with this object as
 * controller, binds the part list to the step's own part list, and wires the selection,
 * drag-and-drop, keyboard and context-menu handlers. A change of part selection, a step rotation
 * or a step reset re-renders the image through recalculateImage, while model rotations and part
 * moves go through the invalidateThisModel and invalidateBetween helpers. Structural commands
 * change the Step or Model first, then insert, remove or reorder boxes among the parent's children
 * with an animation.
 */
package blueprint.stepview;

import blueprint.Blueprint;
import blueprint.BlueprintUtils;
import blueprint.math.Axis;
import blueprint.math.Transform2;
import blueprint.loader.model.Model;
import blueprint.loader.model.Part;
import blueprint.loader.model.Step;
import blueprint.pagination.Page;
import blueprint.render2.util.Angle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.stage.WindowEvent;
import javafx.util.Duration;

/**
 * The children are the StepBox2 boxes of the step's submodels followed by root; cmdHide and
 * cmdNewSubmodel find the step's own content by comparing against root.
 */
public class StepView extends ModelBox {
	public AnchorPane root;
	@FXML public ImageView stepImage;
	@FXML private AnchorPane pane;
	@FXML ListView partList;
	@FXML private AnchorPane contentPane;

	/**
	 * The step shown; its parts list object is also the list view's items.
	 */
	Step step;

	/**
	 * Kept as fields so prepareStepMenu can enable, disable or check them each time the menu
	 * opens.
	 */
	MenuItem menuResetModelRotation, menuResetStepRotation;
	CheckMenuItem menuTreatModelAsCallout;

	/**
	 * True while expanded; cmdHide sets it false as soon as a collapse starts, but sets it true
	 * again only when the expand animation finishes.
	 */
	boolean open = true;

	Blueprint blueprint;

	public StepView(Step step, Blueprint blueprint) throws Exception {
		this.blueprint = blueprint;

		root = new AnchorPane();

		this.step = step;

		// The loader injects the @FXML fields into this controller, so partList, stepImage and
		// contentPane stay null until load returns, and every step below depends on them.
		FXMLLoader loader = new FXMLLoader();
		loader.setController(this);
		loader.setRoot(root);
		loader.setLocation(Blueprint.class.getResource("/resources/stepdesign.fxml"));
		loader.load();

		Model model = step.getModel();

		// Title
		String title = "Step ";
		if (model.getDepth() > 0) {
			title = "Sub " + title;
		}

		// Runs before the list has items, so the image is rendered with an empty selection.
		recalculateImage();

		// Color
		setStyle("-fx-background-color:" + BlueprintUtils.toHex(Page.colorFor(model.getDepth())) + ";");

		// Add parts to list view
		partList.setItems((ObservableList) step.getParts());

		// Multiple selection lets several parts be dragged at once; because the list view holds
		// the step's own list, edits to step.getParts(), as in moveParts, show up in it at once.
		partList.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

		// Create context menu for part list
		PartContextMenu partMenu = new PartContextMenu(this);
		partList.setContextMenu(partMenu);
		partList.setCellFactory(new PartCellFactory(this));
		// Any selection change re-renders the image for the new selection; the listener cannot
		// throw checked exceptions, so failures are rethrown unchecked.
		partList.getSelectionModel().getSelectedItems().addListener((ListChangeListener) change -> {
			try {
				recalculateImage();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// Only drags that start on a PartCell are accepted, and only as MOVE; the event is
		// consumed either way so it does not bubble up to enclosing boxes.
		setOnDragOver(event -> {
			if (event.getGestureSource() instanceof PartCell) {
				event.acceptTransferModes(TransferMode.MOVE);
			}
			event.consume();
		});

		setOnDragDropped(event -> {
			try {
				boolean success = false;
				// The source is the view that owns the dragged cell, and the parts moved are that
				// list's selected items; dropping onto the view the drag started from changes
				// nothing and reports the drop as not completed.
				if (event.getGestureSource() instanceof PartCell) {
					PartCell cell = (PartCell) event.getGestureSource();
					success = moveParts(cell.findPane(), this, cell.getListView().getSelectionModel().getSelectedItems());
				}
				event.setDropCompleted(success);
				event.consume();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});

        // Secondary clicks on the image's parent open the step menu at the pointer; the menu is
        // built once and refreshed by prepareStepMenu on each showing.
        ContextMenu menu = this.makeStepMenu();
        stepImage.getParent().addEventHandler(MouseEvent.MOUSE_CLICKED, (MouseEvent event) -> {
            if (event.getButton() == MouseButton.SECONDARY) {
                menu.show(this, event.getScreenX(), event.getScreenY());
            }
        });

        // One StepBox2 per submodel, added before root so they come ahead of the step's own
        // content in layout order.
        for (Model submodel : (List<Model>) step.getSubmodels()) {
			StepBox2 s2 = new StepBox2(submodel, blueprint);
			getChildren().add(s2);
		}

		getChildren().add(root);

		// The shortcuts reuse the part context menu's handlers, passing null as the event: Ctrl+C
		// and Ctrl+X both call cut, Ctrl+V calls paste.
		partList.setOnKeyPressed(event -> {
			if ((event.getCode() == KeyCode.C || event.getCode() == KeyCode.X) && event.isControlDown()) {
				partMenu.cut(null);
			} else if (event.getCode() == KeyCode.V && event.isControlDown()) {
				partMenu.paste(null);
			}
		});
	}

	/**
	 * Moves the parts from the source step to the target step and returns true, or returns false
	 * and changes nothing when both are the same view. The parts are copied first because the drop
	 * handler passes the source list's live selection, which shrinks as parts are removed.
	 * Example: the target holds 3 parts and 2 arrive, so the list has 5 items and selectRange(3,
	 * 5) selects indices 3 and 4.
	 */
	static boolean moveParts(StepView source, StepView target, Collection parts) {
		if (source != target) {
			int size = parts.size();
			for (Part bp : new ArrayList<Part>(parts)) {
				source.step.getParts().remove(bp);
				target.step.getParts().add(bp);
			}
			// select the moved parts, which now sit at the end of the target list
			target.partList.getSelectionModel().clearSelection();
			target.partList.getSelectionModel().selectRange(target.partList.getItems().size() - size, target.partList.getItems().size());
			invalidateBetween(source, target);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Inserts a new step into the model and places its view directly after this one, e.g. at index
	 * 3 when this view sits at 2. The parent must be a StepBox2, or the cast fails after the model
	 * has already changed.
	 */
	private void cmdNewStep(ActionEvent event) {
		try {
			Step neu = step.getModel().insertStep(step);
			StepView view2 = new StepView(neu, blueprint);
            StepBox2 parent = (StepBox2) getParent();
            int index = parent.getChildren().indexOf(this) + 1;
            System.out.println(index);
            parent.getChildren().add(index, view2);
            BlueprintUtils.animateExpand(view2, q -> {
            });
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Collapse hides the content and the submodel boxes at once and shrinks maxWidth from the view's
	 * width to 16 in 100 ms. Expand grows it back to the preferred width, then lifts the limit and
	 * shows the content, so it is never drawn squeezed.
	 */
	@FXML
	private void cmdHide(MouseEvent event) {
		if (open) {
			open = false;
			contentPane.setVisible(false);
			// Only root stays managed and visible, so the submodel boxes give up their layout
			// space while the width shrinks.
			getChildren().forEach(n -> { n.setManaged(n == root); n.setVisible(n == root); });
			Timeline timeline = new Timeline();
			KeyValue begin = new KeyValue(maxWidthProperty(), getWidth());
			KeyFrame a = new KeyFrame(Duration.millis(0), begin);
			timeline.getKeyFrames().add(a);
			KeyValue end = new KeyValue(maxWidthProperty(), 16);
			KeyFrame b = new KeyFrame(Duration.millis(100), end);
			timeline.getKeyFrames().add(b);
			timeline.play();
		} else {
			// Every child becomes managed again before the animation so prefWidth(-1) below counts
			// the submodel boxes; they stay hidden until the animation ends.
			getChildren().forEach(n -> n.setManaged(true));
			Timeline t2 = new Timeline();
			KeyValue begin = new KeyValue(maxWidthProperty(), 16);
			KeyFrame b = new KeyFrame(Duration.millis(0), begin);
			t2.getKeyFrames().add(b);
			// The preferred width is read once, when the expand starts, with -1 meaning no height
			// constraint.
			KeyValue end = new KeyValue(maxWidthProperty(), prefWidth(-1));
			KeyFrame a = new KeyFrame(Duration.millis(100), end);
			t2.getKeyFrames().add(a);
			t2.setOnFinished(q -> {
				open = true;
				setMaxWidth(USE_COMPUTED_SIZE);
				getChildren().forEach(n -> n.setVisible(true));
				contentPane.setVisible(true);
			});
			t2.play();
		}
	}

	/**
	 * Refuses while the step or any of its submodels still holds parts. Otherwise the step leaves
	 * the model at once, and its view is removed from the captured parent only when the collapse
	 * animation ends.
	 */
	private void cmdDeleteStepButton(ActionEvent event) {
		if (!step.getAllParts().isEmpty()) {
			BlueprintUtils.showInfo("Please remove all parts (including submodels) before deleting a step.", "Can't delete a step if it contains parts");
		} else {
			step.removeFromModel();
			StepBox2 parent = (StepBox2) getParent();
			BlueprintUtils.animateCollapse(this, q -> {
				parent.getChildren().remove(StepView.this);
			});
		}
	}

	/**
	 * Inserts a step into the step's callout model with insertStep(null), then shows that model as
	 * a StepBox2 placed just before root, after any existing submodel boxes.
	 */
	private void cmdNewSubmodel(ActionEvent event) {
		try {
            Model sub = step.getCalloutModel();
            sub.insertStep(null);
            StepBox2 view2 = new StepBox2(sub, blueprint);
            getChildren().add(getChildren().indexOf(root), view2);
            BlueprintUtils.animateExpand(view2, q -> {
            });
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

    /**
     * Renders the step with the current part selection and shows the result. A 300 by 300 image
     * passes the size check; a 400 by 200 one fails on width and keeps whatever fit size is
     * already set.
     */
    public void recalculateImage() {
        try {
            Image image2 = step.renderImage(partList.getSelectionModel().getSelectedItems());
            // small images are shown at their natural size
            if (image2.getWidth() <= 300 && image2.getHeight() <= 300) {
                stepImage.setFitHeight(0.0);
                stepImage.setFitWidth(0.0);
            }
            this.stepImage.setImage(image2);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Builds the step's context menu; each item forwards its ActionEvent to the matching cmd
     * method, and the showing handler refreshes item states.
     */
    private ContextMenu makeStepMenu() {
        ContextMenu menu = new ContextMenu();

        MenuItem newStepItem = new MenuItem("Add step after");
        newStepItem.setOnAction((ActionEvent event) -> {
            this.cmdNewStep(event);
        });

        MenuItem newSubmodelItem = new MenuItem("Create submodel");
        newSubmodelItem.setOnAction((ActionEvent event) -> {
            this.cmdNewSubmodel(event);
        });

        MenuItem deleteStepItem = new MenuItem("Delete step");
        deleteStepItem.setOnAction((ActionEvent event) -> {
            this.cmdDeleteStepButton(event);
        });

        MenuItem copyToClipboardItem = new MenuItem("Copy image to clipboard");
        copyToClipboardItem.setOnAction((ActionEvent event) -> {
            this.cmdCopyToClipboard(event);
        });

        MenuItem moveRightItem = new MenuItem("Move \u2192");
        moveRightItem.setOnAction((ActionEvent event) -> {
            this.cmdMoveRight(event);
        });

        MenuItem moveLeftItem = new MenuItem("Move \u2190");
        moveLeftItem.setOnAction((ActionEvent event) -> {
            this.cmdMoveLeft(event);
        });

        Menu modelRotationMenu = new Menu("Model Rotation");

        menuResetModelRotation = new MenuItem("Reset");
        menuResetModelRotation.setOnAction((ActionEvent event) -> {
            this.cmdResetModelRotation(event);
        });

        MenuItem modelRotateRightItem = new MenuItem("Rotate \u21bb");
        modelRotateRightItem.setOnAction((ActionEvent event) -> {
            this.cmdModelRotateRight(event);
        });

        MenuItem modelRotateLeftItem = new MenuItem("Rotate \u21ba");
        modelRotateLeftItem.setOnAction((ActionEvent event) -> {
            this.cmdModelRotateLeft(event);
        });

        MenuItem modelRotateUpItem = new MenuItem("Rotate \u2934");
        modelRotateUpItem.setOnAction((ActionEvent event) -> {
            this.cmdModelRotateUp(event);
        });

        MenuItem modelRotateDownItem = new MenuItem("Rotate \u2935");
        modelRotateDownItem.setOnAction((ActionEvent event) -> {
            this.cmdModelRotateDown(event);
        });

        modelRotationMenu.getItems().addAll(this.menuResetModelRotation, modelRotateRightItem, modelRotateLeftItem, modelRotateUpItem, modelRotateDownItem);

        Menu stepRotationMenu = new Menu("Step Rotation");

        menuResetStepRotation = new MenuItem("Reset");
        menuResetStepRotation.setOnAction((ActionEvent event) -> {
            this.cmdResetStepRotation(event);
        });

        MenuItem stepRotateRightItem = new MenuItem("Rotate \u21bb");
        stepRotateRightItem.setOnAction((ActionEvent event) -> {
            this.cmdStepRotateRight(event);
        });

        MenuItem stepRotateLeftItem = new MenuItem("Rotate \u21ba");
        stepRotateLeftItem.setOnAction((ActionEvent event) -> {
            this.cmdStepRotateLeft(event);
        });

        MenuItem stepRotateUpItem = new MenuItem("Rotate \u2934");
        stepRotateUpItem.setOnAction((ActionEvent event) -> {
            this.cmdStepRotateUp(event);
        });

        MenuItem stepRotateDownItem = new MenuItem("Rotate \u2935");
        stepRotateDownItem.setOnAction((ActionEvent event) -> {
            this.cmdStepRotateDown(event);
        });

        stepRotationMenu.getItems().addAll(this.menuResetStepRotation, stepRotateRightItem, stepRotateLeftItem, stepRotateUpItem, stepRotateDownItem);

        this.menuTreatModelAsCallout = new CheckMenuItem("Treat model as callout");
        this.menuTreatModelAsCallout.setOnAction((ActionEvent event) -> {
            this.cmdTreatModelAsCallout(event);
        });

        Menu debugMenu = new Menu("Debug");
        MenuItem redrawItem = new MenuItem("Redraw");
        redrawItem.setOnAction((ActionEvent event) -> {
            this.cmdRedraw(event);
        });
        debugMenu.getItems().addAll(redrawItem);
        menu.getItems().addAll(newStepItem, newSubmodelItem, new SeparatorMenuItem(), this.menuTreatModelAsCallout, deleteStepItem, copyToClipboardItem, new SeparatorMenuItem(), moveRightItem, moveLeftItem, modelRotationMenu, stepRotationMenu, debugMenu);
        menu.setOnShowing((WindowEvent event) -> {
            this.prepareStepMenu(event);
        });
        return menu;
    }

    private void prepareStepMenu(WindowEvent windowEvent) {
        // A reset item is disabled when its transform is already the identity, so there is nothing
        // to reset.
        this.menuResetStepRotation.setDisable(this.step.getTransform().isIdentity());
        this.menuResetModelRotation.setDisable(this.step.getModel().getTransform().isIdentity());
        // The callout option is disabled for a model of depth 0.
        this.menuTreatModelAsCallout.setDisable(this.step.getModel().getDepth() == 0);
        // The checkbox mirrors isSmall each time the menu opens.
        this.menuTreatModelAsCallout.setSelected(this.step.getModel().isSmall());
    }

    /**
     * Toggles the flag: setCallout receives the negation of the current isSmall value, e.g. false
     * becomes true.
     */
    private void cmdTreatModelAsCallout(ActionEvent event) {
        boolean treatAsCallout = this.step.getModel().isSmall();
        this.step.getModel().setCallout(!treatAsCallout);
    }

    /**
     * Model transforms belong to the model rather than the step, so model commands call
     * invalidateThisModel instead of only re-rendering this view.
     */
    private void cmdResetModelRotation(ActionEvent event) {
        this.step.getModel().setTransform(new Transform2());
        invalidateThisModel(this);
    }

    /**
     * Each rotation command turns by 45 degrees: right and up use -45, left and down use +45,
     * about the Z axis for right and left and the Y axis for up and down. Eight presses in one
     * direction add up to 360 degrees.
     */
    private void cmdModelRotateRight(ActionEvent event) {
        Transform2 stepTrans, dt = new Transform2().rotate(Angle.toRadians(-45.0f), Axis.Z_AXIS);
        // the rotation is applied to the existing transform in place
        Transform2.multiply(dt, stepTrans = this.step.getModel().getTransform(), stepTrans);
        invalidateThisModel(this);
    }

    private void cmdModelRotateLeft(ActionEvent event) {
        Transform2 stepTrans, dt = new Transform2().rotate(Angle.toRadians(45.0f), Axis.Z_AXIS);
        Transform2.multiply(dt, stepTrans = this.step.getModel().getTransform(), stepTrans);
        invalidateThisModel(this);
    }

    private void cmdModelRotateUp(ActionEvent event) {
        Transform2 stepTrans, dt = new Transform2().rotate(Angle.toRadians(-45.0f), Axis.Y_AXIS);
        Transform2.multiply(dt, stepTrans = this.step.getModel().getTransform(), stepTrans);
        invalidateThisModel(this);
    }

    private void cmdModelRotateDown(ActionEvent event) {
        Transform2 stepTrans, dt = new Transform2().rotate(Angle.toRadians(45.0f), Axis.Y_AXIS);
        Transform2.multiply(dt, stepTrans = this.step.getModel().getTransform(), stepTrans);
        invalidateThisModel(this);
    }

    /**
     * Refreshes the whole design with refreshDesign(false); a failure is printed, not rethrown.
     */
    private void cmdRedraw(ActionEvent event) {
        try {
            this.blueprint.refreshDesign(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cmdMoveRight(ActionEvent event) {
        // The box moves only when move returns true.
        if (this.step.move(false)) {
            this.moveStepBox(false);
        }
    }

    private void cmdMoveLeft(ActionEvent event) {
        if (this.step.move(true)) {
            this.moveStepBox(true);
        }
    }

    /**
     * Swaps this box with its neighbour once slideApart finishes, passing the left-hand box first.
     * Moving left from index 2, the neighbour at 1 is removed, which shifts this box to 1, and is
     * re-added at 2. Moving right from 2, the neighbour at 3 is removed and re-added at 2, ahead
     * of this box. A neighbour must exist at the adjacent index.
     */
    private void moveStepBox(boolean left) {
        int dx = left ? -1 : 1;
        Pane parent = (Pane) this.getParent();
        int index = parent.getChildren().indexOf(this);
        List children = parent.getChildren();
        Pane other = (Pane) children.get(index + dx);
        BlueprintUtils.slideApart(left ? other : this, left ? this : other, event -> {
            children.remove(index + dx);
            children.add(index, other);
            try {
                invalidateBetween(this, other);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Copies the image currently shown, the last one set by recalculateImage, to the system
     * clipboard.
     */
    private void cmdCopyToClipboard(ActionEvent event) {
        Clipboard clipboard = Clipboard.getSystemClipboard();
        ClipboardContent content = new ClipboardContent();
        content.putImage(this.stepImage.getImage());
        clipboard.setContent(content);
    }


    /**
     * Step rotations change only this step's transform, so these commands just re-render this
     * view's image.
     */
    private void cmdResetStepRotation(ActionEvent event) {
        this.step.setTransform(new Transform2());
        this.recalculateImage();
    }

    private void cmdStepRotateRight(ActionEvent event) {
        Transform2 stepTrans, dt = new Transform2().rotate(Angle.toRadians(-45.0f), Axis.Z_AXIS);
        Transform2.multiply(dt, stepTrans = this.step.getTransform(), stepTrans);
        this.recalculateImage();
    }

    private void cmdStepRotateLeft(ActionEvent event) {
        Transform2 stepTrans, dt = new Transform2().rotate(Angle.toRadians(45.0f), Axis.Z_AXIS);
        Transform2.multiply(dt, stepTrans = this.step.getTransform(), stepTrans);
        this.recalculateImage();
    }

    private void cmdStepRotateUp(ActionEvent event) {
        Transform2 stepTrans, dt = new Transform2().rotate(Angle.toRadians(-45.0f), Axis.Y_AXIS);
        Transform2.multiply(dt, stepTrans = this.step.getTransform(), stepTrans);
        this.recalculateImage();
    }

    private void cmdStepRotateDown(ActionEvent event) {
        Transform2 stepTrans, dt = new Transform2().rotate(Angle.toRadians(45.0f), Axis.Y_AXIS);
        Transform2.multiply(dt, stepTrans = this.step.getTransform(), stepTrans);
        this.recalculateImage();
    }
}
