/*
 * Defines the base of a tree of positioned scene elements. Each element keeps observable x and y
 * values relative to its parent, an observable child list and a back link to its parent, while
 * each subclass supplies its own size. Hit testing walks down the tree, converting the point into
 * each child's coordinates. Saving and loading recurse through the children, with every JSON node
 * recording its concrete class name so that load can rebuild the right subclass by reflection.
 */
package blueprint.scene;

import util.ChildContainer;

import blueprint.loader.model.Model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import lombok.Lombok;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Item implements ChildContainer, Iterable {
    /**
     * Position relative to the parent, held as JavaFX properties so that observers can bind to or
     * listen for changes.
     */
    public final IntegerProperty xPos = new SimpleIntegerProperty(0), yPos = new SimpleIntegerProperty(0);
    private ObservableList<Item> children = FXCollections.observableArrayList();
    /**
     * Set only by addChild and removeChild, so it stays in step with the parent's child list when
     * those methods are used.
     */
    private Item parent = null;

    public abstract int getWidth();

    public abstract int getHeight();

    public void setPosition(int x, int y) {
        this.xPos.set(x);
        this.yPos.set(y);
    }

    /**
     * Appends the child to the list and points the child back at this item; the child is not
     * removed from any earlier parent.
     */
    public void addChild(Item child) {
        this.children.add(child);
        child.parent = this;
    }

    /**
     * Clears the child's parent link even if the child was not in this list.
     */
    public void removeChild(Item child) {
        this.children.remove(child);
        child.parent = null;
    }

    public int getX() {
        return xPos.get();
    }

    public int getY() {
        return yPos.get();
    }

    @Override
    public ObservableList<Item> getChildren() {
        return children;
    }

    public Item getParent() {
        return parent;
    }

    /**
     * Returns the deepest item containing the point, given in the parent's coordinates, or null.
     */
    public Item hitTest(int x, int y) {
        // The test covers the left and top edges and excludes the right and bottom edges. For
        // example, an item at (10,20) that is 50 by 30 accepts x from 10 to 59 and y from 20 to
        // 49.
        if (x < getX() || y < getY() || x >= getX() + getWidth() || y >= getY() + getHeight()) {
            return null;
        }
        // Converts the point into this item's own coordinates, which are its children's parent
        // coordinates. The point (15,25) in the example becomes (5,5).
        int relX = x - getX();
        int relY = y - getY();
        // Children are tried in list order, so the first child that contains the point wins over
        // any later child that overlaps it.
        for (Item item : children) {
            Item result = item.hitTest(relX, relY);
            if (result != null) {
                return result;
            }
        }
        // The point is inside this item but inside none of its children.
        return this;
    }

    public void translate(int dx, int dy) {
        // Each coordinate is clamped at zero, so a move to the left or upward stops at the
        // parent's origin.
        this.xPos.set(Math.max(this.xPos.get() + dx, 0));
        this.yPos.set(Math.max(this.yPos.get() + dy, 0));
    }

    @Override
    public Iterator iterator() {
        return children.iterator();
    }

    public List findChildren(Class cls, boolean recursive) {
        if (recursive) {
            throw new UnsupportedOperationException("not implemented");
        } else {
            List result = new ArrayList();
            result.addAll(getChildren());
            // Keeps only children whose class is exactly cls; subclasses of cls are dropped.
            result.removeIf(it -> it.getClass() != cls);
            return result;
        }
    }

    public JSONObject save() {
        JSONObject holder = new JSONObject();
        // The fully qualified class name written here is what load passes to Class.forName to
        // rebuild the child.
        holder.put("class", this.getClass().getName());
        holder.put("x", xPos.get());
        holder.put("y", yPos.get());
        JSONArray childArray = new JSONArray();
        for (Item item : children) {
            // Each child saves itself, including its subclass fields, so the whole subtree is
            // written.
            childArray.put(item.save());
        }
        holder.put("children", childArray);
        return holder;

    }

    /**
     * Reads the position first, then rebuilds each child from its class name through a no-argument
     * constructor, loads the child and attaches it. Children are appended to the existing list, so
     * loading into an item that already has children keeps the old ones.
     */
    public void load(JSONObject in, Model file) {
        try {
            xPos.set(in.getInt("x"));
            yPos.set(in.getInt("y"));
            JSONArray childArray = in.getJSONArray("children");
            for (int i = 0; i < childArray.length(); i++) {
                JSONObject childNode = childArray.getJSONObject(i);
                Class itemClass = Class.forName(childNode.getString("class"));
                Item child = (Item) itemClass.newInstance();
                child.load(childNode, file);
                addChild(child);
            }
        } catch (Throwable t) {
            // Rethrows any failure unchanged without declaring it, for example a missing JSON key,
            // an unknown class name or a failed instantiation.
            throw Lombok.sneakyThrow(t);
        }
    }
}
