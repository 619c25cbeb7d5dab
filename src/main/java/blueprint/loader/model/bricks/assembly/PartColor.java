package blueprint.loader.model.bricks.assembly;

import blueprint.loader.model.PartBounds;
import blueprint.math.Rectangle;

/**
 * A material of the brick database: its id and its colour, each channel 0..255.
 */
public class PartColor implements PartBounds {

    public int id;
    private final int red, green, blue, alpha;

    public PartColor(int id, int red, int green, int blue, int alpha) {
        this.id = id;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    @Override
    public String getName() {
        return String.valueOf(id);
    }

    @Override
    public int getHeight() {
        return red;
    }

    @Override
    public int getWidth() {
        return green;
    }

    @Override
    public int getX() {
        return blue;
    }

    /**
     * The material id, which saved files store.
     */
    @Override
    public int getY() {
        return id;
    }

    @Override
    public int getDepth() {
        return alpha;
    }

    /**
     * The colour as x, y, z, w = red, green, blue, alpha in 0..1.
     */
    public Rectangle toRgba() {
        return getTransform();
    }
}
