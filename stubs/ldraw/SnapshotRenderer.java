package ldraw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Stand-in for the outside LDraw renderer program that blueprint.render.Renderer runs (setting
 * renderer.path, launched by the script "renderer" beside this file). It draws no model: it writes
 * a plain grey placeholder PNG of -SaveWidth x -SaveHeight pixels to the file named by
 * -SaveSnapshot=, and ignores the other arguments.
 */
public class SnapshotRenderer {

	public static void main(String[] args) throws Exception {
		String snapshot = null;
		int width = 1024, height = 1024;
		for (String a : args) {
			if (a.startsWith("-SaveSnapshot="))
				snapshot = a.substring(14);
			else if (a.startsWith("-SaveWidth="))
				width = Integer.parseInt(a.substring(11));
			else if (a.startsWith("-SaveHeight="))
				height = Integer.parseInt(a.substring(12));
		}
		if (snapshot == null) {
			System.err.println("-SaveSnapshot= is missing");
			System.exit(1);
		}
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.LIGHT_GRAY);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.DARK_GRAY);
		g.drawRect(0, 0, width - 1, height - 1);
		g.dispose();
		ImageIO.write(image, "png", new File(snapshot));
	}

}
