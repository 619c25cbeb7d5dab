/*
 * Pairs a BrickDefinition with an ordered colour array. Equality and hashing use only the
 * definition id and the colour ids in order, so separately built bricks compare equal and
 * BrickDatabase can keep one object per combination. The rendered image is made on first request
 * and then kept.
 */
package blueprint.loader.model.bricks;

import blueprint.loader.model.DesignInfo;
import blueprint.loader.model.PartDesign;
import blueprint.loader.model.bricks.assembly.PartColor;
import blueprint.render2.AssemblyRenderer;

import java.util.Arrays;

import javafx.scene.image.Image;

/**
 * One design in one set of colours. Equal bricks count together in part lists.
 */
public class Brick implements PartDesign {

    private final BrickDefinition definition;
    private final PartColor[] colors;
    private Image image = null;

    public Brick(BrickDefinition definition, PartColor[] colors) {
        this.definition = definition;
        this.colors = colors;
    }

    public String getName() {
        return definition.getName();
    }

    public BrickDefinition getDefinition() {
        return definition;
    }

    public PartColor[] getColors() {
        return colors;
    }

    @Override
    public DesignInfo getInfo() {
        return definition;
    }

    @Override
    public PartColor[] getParts() {
        return colors;
    }

    /**
     * The brick rendered alone, once.
     */
    @Override
    public Image getImage() {
        // Bricks that are equal but not the same object each render their own image.
        if (image == null)
            image = AssemblyRenderer.get().renderBrick(this);
        return image;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: design 3001 in colours [21] gives 31 * 3001 + 52 = 93083.
        return 31 * definition.getId() + Arrays.hashCode(colorIds());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Brick))
            return false;
        Brick other = (Brick) obj;
        // Colour order counts, so [1, 5] differs from [5, 1]. Colours match by id alone, whatever
        // their channels.
        return definition.getId() == other.definition.getId()
                && Arrays.equals(colorIds(), other.colorIds());
    }

    private int[] colorIds() {
        return Arrays.stream(colors).mapToInt(c -> c.id).toArray();
    }
}
