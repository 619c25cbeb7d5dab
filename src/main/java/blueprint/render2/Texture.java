/*
 * Wraps an OpenGL 2D texture with clamp-to-edge wrapping and nearest filtering, created from RGBA
 * bytes. fromFile loads an image with ImageIO, flips it vertically, unpacks its ARGB pixels into
 * RGBA bytes, and passes them to the constructor. A GL context must be current for construction,
 * bind and release.
 */
package blueprint.render2;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

public class Texture {

	private final int textureId;
	private final int width;
	private final int height;

	/**
	 * data must hold width × height × 4 RGBA bytes from its position; the new texture is left
	 * bound.
	 */
	public Texture(final int width, final int height, final ByteBuffer data) {

		// Create the texture id, setup the size, and upload the data
		textureId = GL11.glGenTextures();
		this.width = width;
		this.height = height;

		GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);

		// Setup wrap mode
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);

		// Setup texture filtering
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);

		// Allocate memory & upload
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0, GL11.GL_RGBA,
				GL11.GL_UNSIGNED_BYTE, data);
	}

	public void bind() {
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
	}

	public void release() {
		GL11.glDeleteTextures(textureId);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public static Texture fromFile(final String path) {
		BufferedImage image = null;
		try {
			// ImageIO.read returns null when no installed reader accepts the file, which the else
			// branch below reports.
			image = ImageIO.read(new File(path));
		} catch (IOException e) {
			throw new RuntimeException("Failed to load a texture file!" + System.lineSeparator() + e.getMessage());
		}

		if (image != null) {
			// Flip the image vertically
			final AffineTransform tx = AffineTransform.getScaleInstance(1, -1);
			// Translating by -height and then scaling y by -1 maps row y to height - y, so the
			// first row lands at the bottom, matching OpenGL's bottom-up texture rows.
			tx.translate(0, -image.getHeight());
			final AffineTransformOp op = new AffineTransformOp(tx,
					AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
			image = op.filter(image, null);
		} else {
			throw new RuntimeException("File extension not supported!" + System.lineSeparator()
					+ "The following file extensions "
					+ "are supported: " + Arrays.toString(ImageIO.getReaderFileSuffixes()));
		}

		final int width = image.getWidth();
		final int height = image.getHeight();
		final int[] pixels = new int[width * height];

		// getRGB yields packed ARGB ints in row order.
		image.getRGB(0, 0, width, height, pixels, 0, width);

		final ByteBuffer buffer = BufferUtils.createByteBuffer(width * height * 4);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Each ARGB int is unpacked as R, G, B, A bytes to match GL_RGBA; for example
				// 0x80FF0000 becomes FF, 00, 00, 80.
				final int pixel = pixels[y * width + x];
				// Red Component
				buffer.put((byte) ((pixel >> 16) & 0xFF));
				// Green Component
				buffer.put((byte) ((pixel >> 8) & 0xFF));
				// Blue Component
				buffer.put((byte) ((pixel) & 0xFF));
				// Alpha Component. Only for RGBA
				buffer.put((byte) ((pixel >> 24) & 0xFF));
			}
		}
		// flip sets the limit to the written bytes and rewinds to zero; without it the position
		// would sit at the end of the buffer and GL would read from there.
		buffer.flip(); // FOR THE LOVE OF GOD DO NOT FORGET THIS
		return new Texture(width, height, buffer);
	}

}
