/*
 * Paints one page of a paged layout onto a Canvas and lets the mouse select, drag, align and move
 * the page's items. The mouse handlers update shared fields (pointer position, press point, the
 * dragging flag and the selection) and then call repaint. repaint hit-tests the hovered item and
 * paints the page's item tree recursively. The context-menu actions read pages and pageIndex to
 * find neighbouring pages, and this class never changes either field. setPage resets all
 * interaction state and redraws.
 */
package blueprint;

import app.util.ConfigStore;
import app.util.Iterables;

import blueprint.pagination.Page;
import blueprint.scene.ImageBox;
import blueprint.scene.Item;
import blueprint.scene.Scene;
import blueprint.scene.TextBox;
import blueprint.scene.bi.Callout;
import blueprint.scene.bi.PartListBox;

import com.sun.javafx.tk.FontMetrics;
import com.sun.javafx.tk.Toolkit;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.event.ActionEvent;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.image.Image;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.stage.WindowEvent;

public class PageCanvas {

    public Canvas canvas;
    public Page page;
    /**
     * mouseX and mouseY hold the last hover position. pressX and pressY hold the press point,
     * which each drag event moves forward.
     */
    int pressX, pressY, mouseX = 0, mouseY = 0;
    Item hoveredItem = null;
    /**
     * This flag is true from the first drag event until release. It tells a click from a drag on
     * release and hides the hover outline while set.
     */
    boolean dragging = false;
    Set<Item> selectedItems = new HashSet<>();
    private boolean showBorders = true;
    int pageIndex = 0;
    List<Page> pages = new ArrayList<>();
    private MenuItem moveNextItem;
    private MenuItem movePrevItem;
    private MenuItem alignLeftItem;
    private MenuItem alignTopItem;
    /**
     * Loaded from the path in the "page.background" setting and drawn at the page origin over the
     * scene colour.
     */
    private Image background = null;

    public PageCanvas(Canvas canvas) {
        String bg = ConfigStore.get("page.background", null);
        // The "file:" prefix makes Image load the setting as a local file path.
        if (bg != null) background = new Image("file:"+bg);
        this.canvas = canvas;
        this.canvas.setHeight(Page.height);
        this.canvas.setWidth(Page.width);
        // Moving only changes the hover target, but it repaints on every event.
        canvas.setOnMouseMoved(e -> {
            mouseX = (int) e.getX();
            mouseY = (int) e.getY();
            repaint();
        });
        // Selection on a click is settled here rather than on press. A plain click replaces the
        // selection, Ctrl toggles the hit item, and a hit on the scene background leaves the
        // selection as it was. A release that ends a drag keeps the selection and only clears the
        // flag.
        canvas.setOnMouseReleased(e -> {
            if (e.getButton() == MouseButton.PRIMARY && page != null) {
                if (!dragging) {
                    int x = (int) e.getX();
                    int y = (int) e.getY();
                    Item item = page.scene.hitTest(x, y);
                    if (!(item instanceof Scene)) {
                        if (e.isControlDown()) {
                            if (selectedItems.contains(item)) selectedItems.remove(item);
                            else selectedItems.add(item);
                        } else {
                            selectedItems.clear();
                            selectedItems.add(item);
                        }
                    }
                } else {
                    dragging = false;
                }
                repaint();
            }
        });
        // A press only records the point. Consuming it stops the event from going further up the
        // scene graph.
        canvas.setOnMousePressed(e -> {
            if (e.getButton() == MouseButton.PRIMARY) {
                dragging = false;
                int x = (int) e.getX();
                int y = (int) e.getY();
                pressX = x;
                pressY = y;
                repaint();
                e.consume();
            }
        });
        canvas.setOnMouseDragged(e -> {
            // On the first drag event of a gesture, pressing an unselected item replaces the
            // selection with that item, or empties it when the press hits the scene background.
            // Pressing an already selected item drags the whole selection. Only a primary-button
            // drag on a shown page moves items, as only a primary press sets pressX/pressY.
            if (page == null || !e.isPrimaryButtonDown()) return;
            if (!dragging) {
                Item i = page.scene.hitTest(pressX, pressY);
                if (!selectedItems.contains(i)) {
                    selectedItems.clear();
                    if (!(i instanceof Scene)) selectedItems.add(i);
                }
            }
            int x = (int) e.getX();
            int y = (int) e.getY();
            // Deltas are taken from the previous event, so moves add up step by step. A press at
            // (10,10) and a drag to (15,12) moves items by (5,2), and a further drag to (18,12)
            // moves them by (3,0).
            int dx = x - pressX;
            int dy = y - pressY;
            for (Item item : selectedItems)
                item.translate(dx, dy);
            pressX = x;
            pressY = y;
            dragging = true;
            repaint();
        });

        final ContextMenu contextMenu = buildContextMenu();
        // addEventHandler adds to any other click handlers. A secondary click opens the menu at
        // the pointer, and any other click closes it.
        canvas.addEventHandler(MouseEvent.MOUSE_CLICKED, e -> {
            if (e.getButton() == MouseButton.SECONDARY) {
                contextMenu.show(canvas, e.getScreenX(), e.getScreenY());
                e.consume();
            } else contextMenu.hide();
        });
    }

    /**
     * The menu items are kept in fields so updateMenuItems can enable or disable them each time
     * the menu is about to show.
     */
    private ContextMenu buildContextMenu() {
        final ContextMenu contextMenu = new ContextMenu();
        moveNextItem = new MenuItem("Move to next page");
        moveNextItem.setOnAction(e1 -> moveToNextPage(e1));
        movePrevItem = new MenuItem("Move to prev page");
        movePrevItem.setOnAction(e1 -> moveToPrevPage(e1));
        alignLeftItem = new MenuItem("Align Left");
        alignLeftItem.setOnAction(e1 -> alignLeft(e1));
        alignTopItem = new MenuItem("Align Top");
        alignTopItem.setOnAction(e1 -> alignTop(e1));
        contextMenu.getItems().addAll(moveNextItem, movePrevItem, new SeparatorMenuItem(), alignLeftItem, alignTopItem, new SeparatorMenuItem());
        contextMenu.setOnShowing(e1 -> {
            updateMenuItems(e1);
        });
        return contextMenu;
    }

    /**
     * Update context menu items.
     */
    private void updateMenuItems(WindowEvent e1) {
        // With 3 pages and pageIndex 2, "next" is disabled. Both move actions need a selection,
        // and both align actions need at least two items.
        moveNextItem.setDisable(selectedItems.isEmpty() || pageIndex>=pages.size()-1);
        movePrevItem.setDisable(selectedItems.isEmpty() || pageIndex==0);
        alignLeftItem.setDisable(selectedItems.size()<2);
        alignTopItem.setDisable(selectedItems.size()<2);
    }

    private void alignLeft(ActionEvent e1) {
        // Sorting and taking the first item finds the topmost selected item (smallest yPos), and
        // its xPos is copied to every selected item. Items with equal yPos come in HashSet order.
        // get() on an empty selection throws, and the menu keeps this action disabled below two
        // items.
        Item o = selectedItems.stream().sorted((o1, o2) -> Integer.compare(o1.yPos.get(), o2.yPos.get())).findFirst().get();
        selectedItems.forEach(o1 -> o1.xPos.set(o.xPos.get()));
    }

    private void alignTop(ActionEvent e1) {
        // Same as alignLeft with the axes swapped: the leftmost item's yPos is copied to every
        // selected item.
        Item o = selectedItems.stream().sorted((o1, o2) -> Integer.compare(o1.xPos.get(), o2.xPos.get())).findFirst().get();
        selectedItems.forEach(o1 -> o1.yPos.set(o.yPos.get()));
    }

    private void moveToNextPage(ActionEvent e1) {
        // Each selected item is added to the next page's scene and removed from the current one.
        // The selection is then cleared so no moved item stays marked on a page it has left.
        Page next = pages.get(pageIndex+1);
        selectedItems.stream().forEach(o -> {
            next.scene.addChild(o);
            page.scene.removeChild(o);
        });
        selectedItems.clear();
        repaint();
    }

    private void moveToPrevPage(ActionEvent e1) {
        Page prev = pages.get(pageIndex-1);
        selectedItems.stream().forEach(o -> {
            prev.scene.addChild(o);
            page.scene.removeChild(o);
        });
        selectedItems.clear();
        repaint();
    }


    /**
     * With no page nothing is drawn, and the canvas keeps its previous content.
     */
    void repaint() {
        GraphicsContext gc = canvas.getGraphicsContext2D();
        //Paint scene
        gc.save();
        if (page != null) {
            // The hover target is recomputed on every repaint from the last pointer position.
            hoveredItem = page.scene.hitTest(mouseX, mouseY);
            gc.setFill(page.scene.color);
            gc.fillRect(0, 0, Page.width, Page.height);
            if (background != null) gc.drawImage(background, 0, 0);
            paintItems(page.scene.getChildren(), gc);
        }
        // Restoring undoes the fill, stroke, line width and font set while painting.
        gc.restore();
    }

    public void paintItem(Item item, GraphicsContext gc) {
        if (showBorders) {
            gc.setLineWidth(1);
            gc.setStroke(Color.LIGHTGRAY);
            // The 0.5 offset centres the 1-pixel line on pixel boundaries so it draws sharp.
            gc.strokeRect(item.getX() - 0.5f, item.getY() - 0.5f, item.getWidth(), item.getHeight());
        }
        if (item instanceof PartListBox) {
            PartListBox box = (PartListBox) item;
            gc.setLineWidth(2);
            gc.setFill(Color.WHITE);
            gc.setStroke(Color.BLACK);
            gc.fillRect(box.getX(), box.getY(), box.getWidth(), box.getHeight());
            gc.strokeRect(box.getX(), box.getY(), box.getWidth(), box.getHeight());
        } else if (item instanceof Callout) {
            Callout callout = ((Callout) item);
            gc.setLineWidth(2);
            gc.setStroke(Color.BLACK);
            // The fill colour comes from Page.colorFor for the callout's nesting depth.
            gc.setFill(Page.colorFor(callout.depth));
            gc.fillRect(item.getX(), item.getY(), item.getWidth(), item.getHeight());
            gc.strokeRect(item.getX(), item.getY(), item.getWidth(), item.getHeight());
        } else if (item instanceof ImageBox) {
            gc.drawImage(((ImageBox) item).image, item.getX(), item.getY());
        } else if (item instanceof TextBox) {
            final Font font = ((TextBox) item).font;
            final FontMetrics fontMetrics = Toolkit.getToolkit().getFontLoader().getFontMetrics(font);
            // fillText places text by its baseline, so adding the font's ascent makes item.getY()
            // the top of the text.
            int yOffset = (int) fontMetrics.getAscent();
            gc.setFill(Color.BLACK);
            gc.setFont(font);
            gc.fillText(((TextBox) item).text, item.getX(), item.getY() + yOffset);
        }

        if (!dragging && item == hoveredItem) {
            gc.setLineWidth(2);
            gc.setStroke(Color.MAGENTA);
            gc.strokeRect(item.getX(), item.getY(), item.getWidth(), item.getHeight());
        }
        // The selection outline is drawn after the hover outline, so a hovered, selected item
        // shows red.
        if (selectedItems.contains(item)) {
            gc.setLineWidth(2);
            gc.setStroke(Color.RED);
            gc.strokeRect(item.getX(), item.getY(), item.getWidth(), item.getHeight());
        }
    }

    private void paintItems(List list, GraphicsContext gc) {
        for (Item item : (Iterable<Item>) Iterables.of(list)) {
            paintItem(item, gc);
            // Children are painted with the context shifted by their parent's xPos/yPos, so their
            // coordinates are relative to the parent. The shift is undone afterwards so the
            // siblings that follow are unaffected.
            gc.translate(item.xPos.get(), item.yPos.get());
            paintItems(item.getChildren(), gc);
            gc.translate(-item.xPos.get(), -item.yPos.get());
        }
    }

    /**
     * A null page is accepted, and repaint then draws nothing. The selection is replaced with a
     * new set, and pageIndex is left unchanged.
     */
    public void setPage(Page page) {
        this.page = page;
        dragging = false;
        mouseX = 0;
        mouseY = 0;
        hoveredItem = null;
        selectedItems = new HashSet<>();
        pressX = 0;
        pressY = 0;
        repaint();
    }

    public boolean getShowBorders() {
        return showBorders;
    }

    public void setShowBorders(boolean showBorders) {
        this.showBorders = showBorders;
        repaint();
    }

    public void showFirstPage() {
        // An empty page list shows no page.
        setPage(pages.isEmpty()? null : pages.get(0));
    }
}
