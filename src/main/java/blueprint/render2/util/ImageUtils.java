/*
 * Helpers for JavaFX images: trim scans every pixel's alpha to find the visible box, and
 * flipVertically copies rows in reverse order into a new image.
 */
package blueprint.render2.util;

import javafx.scene.image.Image;
import javafx.scene.image.PixelReader;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;

public class ImageUtils {

	/**
	 * Crops the fully transparent rows and columns around the image. An image with no visible pixel
	 * becomes a 1x1 transparent image.
	 */
	public static Image trim(Image image) {
		PixelReader reader = image.getPixelReader();
		int width = (int) image.getWidth();
		int height = (int) image.getHeight();
		// The bounds start inverted, so x1 stays -1 only when no pixel is visible.
		int x0 = width, y0 = height, x1 = -1, y1 = -1;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if ((reader.getArgb(x, y) >>> 24) != 0) {
					x0 = Math.min(x0, x);
					y0 = Math.min(y0, y);
					x1 = Math.max(x1, x);
					y1 = Math.max(y1, y);
				}
			}
		}
		if (x1 < 0) return new WritableImage(1, 1);
		// The bounds are inclusive, hence the +1: visible columns 3 to 5 give width 3.
		return new WritableImage(reader, x0, y0, x1 - x0 + 1, y1 - y0 + 1);
	}

	public static Image flipVertically(Image image) {
		PixelReader reader = image.getPixelReader();
		int width = (int) image.getWidth();
		int height = (int) image.getHeight();
		WritableImage flipped = new WritableImage(width, height);
		PixelWriter writer = flipped.getPixelWriter();
		for (int y = 0; y < height; y++) {
			// Row y lands at height-1-y, so in a 4-row image row 0 becomes row 3.
			writer.setPixels(0, height - 1 - y, width, 1, reader, 0, y);
		}
		return flipped;
	}

}
