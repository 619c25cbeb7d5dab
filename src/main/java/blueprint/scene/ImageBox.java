/*
 * Defines an element whose size is taken from the pixel size of an image that subclasses fill in.
 */
package blueprint.scene;

import javafx.scene.image.Image;

public abstract class ImageBox extends Item {
    /**
     * Must be set before getWidth or getHeight is called.
     */
    public Image image;

    @Override
    public int getWidth() {
        // The image's double width is truncated to an int.
        return (int) image.getWidth();
    }

    @Override
    public int getHeight() {
        return (int) image.getHeight();
    }
}
