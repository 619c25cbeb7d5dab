/*
 * Renders single bricks and whole assemblies offscreen with OpenGL and returns them as JavaFX
 * images. Each render rebuilds three shared matrices: a fixed two-axis model rotation, a view
 * pulled back along z, and an orthographic projection. It then draws each brick's faces and, in a
 * darker color, its edges, and reads the framebuffer back as BGRA bytes. Before an assembly is
 * drawn, its vertices are projected to find their clip-space bounds, and the projection is shifted
 * when those bounds reach the frame edge. The same bounds choose the pixel rectangle that is read
 * back when cropping.
 */
package blueprint.render2;

import blueprint.loader.model.bricks.Brick;
import blueprint.loader.model.bricks.assembly.BrickInstance;
import blueprint.loader.model.bricks.assembly.PartColor;
import blueprint.math.Axis;
import blueprint.math.OrthographicProjection;
import blueprint.math.PointSet;
import blueprint.math.Rectangle;
import blueprint.math.Transform2;
import blueprint.math.Vec2;
import blueprint.render2.util.Angle;
import blueprint.render2.util.ImageUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import javafx.scene.image.Image;
import javafx.scene.image.PixelFormat;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GLContext;

public class AssemblyRenderer extends RendererBase {

	/**
	 * The three matrices are shared by every render call; drawAssembly and centerViewport change
	 * modelMatrix and projectionMatrix in place, so each render starts by rebuilding all three
	 * through setModel, setView and setProjection.
	 */
	private Transform2 projectionMatrix = new Transform2();
	private Transform2 viewMatrix = new Transform2();
	private Transform2 modelMatrix = new Transform2();

	private final boolean enabled = false;

	private static AssemblyRenderer instance;

	/**
	 * The one renderer of the program, created on first use on the calling (JavaFX) thread.
	 */
	public static AssemblyRenderer get() {
		if (instance == null) instance = new AssemblyRenderer();
		return instance;
	}

	public AssemblyRenderer() {
		super();

		setModel();
		setView();
		setProjection();
		uploadMatrices();
	}


	/**
	 * Uniforms apply to the program in use, so shader.use() must come first; the uniform names
	 * must match the shader's declarations.
	 */
	public void uploadMatrices() {
		shader.use();
		int matrixLocation = shader.getUniformLocation("projectionMatrix");
		shader.setUniform(matrixLocation, projectionMatrix);
		matrixLocation = shader.getUniformLocation("modelMatrix");
		shader.setUniform(matrixLocation, modelMatrix);
		matrixLocation = shader.getUniformLocation("viewMatrix");
		shader.setUniform(matrixLocation, viewMatrix);
	}

	/**
	 * An orthographic box of ±halfSize in x and y with depth 0.1 to 100; it replaces the previous
	 * matrix, which also undoes any shift centerViewport applied.
	 */
	private void setProjection() {
		projectionMatrix =
			OrthographicProjection.ortho(new Transform2(), -halfSize, halfSize, -halfSize, halfSize, 0.1f, 100f)
				.transpose();
	}

	/**
	 * Moving the scene 30 units back places it inside the 0.1 to 100 depth range of the
	 * projection.
	 */
	private void setView() {
		viewMatrix = new Transform2().translate(new Axis(0f, 0f, -30f));
	}

	private void setModel() {
		// Resetting to identity first keeps repeated calls from compounding the rotations: 30
		// degrees about X, then 45 degrees about Y.
		modelMatrix.setIdentity();
		modelMatrix.rotate(Angle.toRadians(30f), Axis.X_AXIS);
		modelMatrix.rotate(Angle.toRadians(45f), Axis.Y_AXIS);
	}

	/**
	 * Any failure while drawing comes back as an unchecked RuntimeException wrapping the cause.
	 */
	public Image renderBrick(Brick brick) {
		try {
			return drawBrick(brick);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * bricks and highlighted hold BrickInstance objects; transform, when not null, is combined
	 * into the model matrix for this call only, and crop picks the tight bounding region over the
	 * full frame.
	 */
	public Image renderAssembly(List bricks, List highlighted, Transform2 transform, boolean crop) {
		try {
			return drawAssembly(bricks, highlighted, transform, crop);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void addBrickPoints(BrickInstance instance, PointSet ps) {
		// A definition with no meshes is logged and skipped, so it adds no points and the bounds
		// come from the other bricks only.
		if (instance.getDefinition().meshes.size() == 0) {
			System.out.println("Brick not found " + instance.getDefinition().getId() + " "
					+ instance.getDefinition().getName());
			return;
		}
		BrickBuffers buffers = BrickBuffers.forDefinition(instance.getDefinition());
		Axis[] vertices = buffers.points.toArray();
		for (int j = 0; j < vertices.length; j++) {
			// Vertices are moved into assembly space by the instance transform, so the bounds
			// match what drawBrickInstance draws.
			instance.transform.transformPoint(vertices[j]);
			ps.add(vertices[j]);
		}
	}

	private void drawBrickInstance(BrickInstance instance, boolean highlight) {
		if (instance.getDefinition().meshes.size() == 0) {
			System.out.println("Brick not found " + instance.getDefinition().getId() + " "
					+ instance.getDefinition().getName());
			return;
		}

		BrickBuffers buffers = BrickBuffers.forDefinition(instance.getDefinition());

		// Highlighted bricks use a fixed color given in 0 to 255 and scaled by 1/255 into 0 to 1;
		// others use their first color.
		if (highlight) {
			setColor(new Rectangle(255f, 51f, 204f, 255f).scale(0.003921569f));
		} else {
			setColor(instance.getColors()[0].toRgba());
		}

		// Working on a copy leaves the shared modelMatrix untouched, so each instance combines it
		// with only its own transform.
		Transform2 copy = new Transform2(modelMatrix);
		Transform2.multiply(copy, instance.transform, copy);

		int location = shader.getUniformLocation("modelMatrix");
		shader.setUniform(location, copy);

		buffers.drawFaces();
		// Edges are drawn after faces in a darker color: the highlight edge color is 50, 20 and 50
		// steps below the face color, and other bricks use shadeFor.
		if (highlight) {
			setColor(new Rectangle(205f, 31f, 154f, 255f).scale(0.003921569f));
		} else {
			setColor(shadeFor(instance.getColors()[0]));
		}
		buffers.drawEdges();
	}

	private Rectangle shadeFor(PartColor c) {
		// Color id 26 gets a fixed light grey; every other color is darkened by 0.2 per channel
		// with full alpha, for example 0.6, 0.5, 0.4 becomes 0.4, 0.3, 0.2.
		if (c.id == 26) return new Rectangle(0.8f, 0.8f, 0.8f, 1f);
		Rectangle ret = c.toRgba();
		ret.x -= 0.2f;
		ret.y -= 0.2f;
		ret.z -= 0.2f;
		ret.w = 1f;
		return ret;
	}


	@SuppressWarnings("unchecked")
	private Image drawAssembly(List bricks, List highlighted, Transform2 transform, boolean crop) {
		System.out.println("Rendering assembly x" + bricks.size());
		// Rebuilding and uploading all matrices first discards the caller transform and projection
		// shift left by the previous render.
		setModel();
		setView();
		setProjection();
		uploadMatrices();
		// An empty list returns a blank 10 by 10 image without touching the framebuffer.
		if (bricks.size() == 0) {
			return new WritableImage(10, 10);
		}
		GLFW.glfwMakeContextCurrent(window);
		GLContext.createFromCurrent();
		beginFrame();

		if (transform != null) {
			// The transform enters modelMatrix after the upload yet still takes effect, because
			// drawBrickInstance uploads its own model matrix per brick and transformPoints reads
			// modelMatrix directly.
			Transform2.multiply(modelMatrix, transform, modelMatrix);
		}

		PointSet pc = collectPoints(bricks);

		// Centering must come before drawing and before cropping so both use the shifted
		// projection.
		centerViewport(pc);

		for (BrickInstance brick : (List<BrickInstance>) bricks) {
			// Membership uses List.contains, so it depends on BrickInstance equality.
			drawBrickInstance(brick, highlighted.contains(brick));
		}
		GL11.glFlush();
		// glFinish waits until all drawing is complete so the pixel read sees the whole frame.
		GL11.glFinish();
		if (crop) {
			return renderCropped(pc);
		} else {
			ByteBuffer pixels = readPixels(0, 0, SIZE, SIZE);
			return toImage(pixels, SIZE, SIZE);
		}
	}

	/**
	 * Returns true when the projection was shifted. The shift only moves the minimum to -1 and never
	 * scales. Example: min x = -1.5 gives minX = -0.5, and the translation of +0.5 puts it at -1.
	 */
	public boolean centerViewport(PointSet pc) {
		Vec2 max = new Vec2();
		Vec2 min = new Vec2();
		computeBounds(pc, min, max);
		// With an empty point set min stays at Float.MAX_VALUE and max at -Float.MAX_VALUE, so
		// this test passes and nothing moves.
		if (!(max.x >= 1f) && !(min.x <= -1f) && !(max.y >= 1f) && !(min.y <= -1f)) {
			// everything already lies inside the clip space
		} else {
			System.out.println("Centering viewport");
			float minX = min.x - -1f;
			System.out.println(minX);
			float minY = min.y - -1f;
			System.out.println(minY);
			// The translation goes in front of the projection and is uploaded at once so the
			// following draws and the crop bounds both see it; it lasts until setProjection runs
			// again.
			Transform2.multiply(Transform2.translate(new Vec2(-minX, -minY), new Transform2(), null),
				projectionMatrix, projectionMatrix);
			shader.use();
			int matrixLocation = shader.getUniformLocation("projectionMatrix");
			shader.setUniform(matrixLocation, projectionMatrix);
			return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	public PointSet collectPoints(List bricks) {
		PointSet pc = new PointSet();
		for (BrickInstance brick : (List<BrickInstance>) bricks) {
			addBrickPoints(brick, pc);
		}
		return pc;
	}

	/**
	 * min receives the minimum x/y and max the maximum, in clip space after transformPoints.
	 * Both start at the opposite extreme so that any point replaces them.
	 */
	private void computeBounds(PointSet pc, Vec2 min, Vec2 max) {
		Axis[] points = pc.toArray();

		transformPoints(points);
		min.x = Float.MAX_VALUE;
		min.y = Float.MAX_VALUE;
		max.x = -Float.MAX_VALUE;
		max.y = -Float.MAX_VALUE;
		for (int p = 0; p < points.length; p++) {
			if (points[p].x < min.x) min.x = points[p].x;
			if (points[p].y < min.y) min.y = points[p].y;
			if (points[p].x > max.x) max.x = points[p].x;
			if (points[p].y > max.y) max.y = points[p].y;
		}
	}

	private Image renderCropped(PointSet pc) {
		// Bricks the database lacks add no points; with none there is nothing to crop.
		if (pc.toArray().length == 0) return new WritableImage(10, 10);
		Vec2 min = new Vec2();
		Vec2 max = new Vec2();

		computeBounds(pc, min, max);

		// move from -1..1 to 0..2
		// then to 0..1024
		min.x += 1f;
		min.y += 1f;
		max.x += 1f;
		max.y += 1f;
		min.scale(512f);
		max.scale(512f);

		// Flooring the minimum and taking the ceiling of the maximum include partly covered
		// pixels. Example: min.x -0.5 gives 256 and max.x 0.25 gives 640, so xw is 384.
		int xw0 = (int) Math.floor(min.x);
		int yw0 = (int) Math.floor(min.y);
		int xw1 = (int) Math.ceil(max.x);
		int yw1 = (int) Math.ceil(max.y);
		int xw = xw1 - xw0;
		int yw = yw1 - yw0;

		if (xw0 < 0 || yw0 < 0) System.out.println("Bounding box overflow");
		else if (xw1 >= SIZE || yw1 >= SIZE) System.out.println("Bounding box overflow");

		ByteBuffer pixels = readPixels(xw0, yw0, xw, yw);
		Image img = toImage(pixels, xw, yw);
		return ImageUtils.trim(img);
	}

	private Image drawBrick(Brick brick) {
		System.out.println("Rendering brick " + brick.getName());
		// The GL context must be current on this thread before buffers are created or drawn.
		GLFW.glfwMakeContextCurrent(window);
		GLContext.createFromCurrent();
		if (brick.getDefinition().meshes.size() == 0) {
			System.out.println("Brick not found " + brick.getDefinition().getId() + " "
					+ brick.getDefinition().getName());
			return new WritableImage(10, 10);
		}
		BrickBuffers buffers = BrickBuffers.forDefinition(brick.getDefinition());
		// The color is set before beginFrame; the single brick is drawn with no instance
		// transform, under the default model rotation.
		setColor(brick.getColors()[0].toRgba());
		beginFrame();

		setModel();
		setView();
		setProjection();
		uploadMatrices();

		buffers.drawFaces();
		int location = shader.getUniformLocation("color");
		shader.setUniform(location, shadeFor(brick.getColors()[0]));
		buffers.drawEdges();

		GL11.glFlush();
		GL11.glFinish();

		// The GL buffers are released right after drawing; cropping then still reads
		// buffers.points.
		buffers.release();

		return renderCropped(buffers.points);
	}

	private void setColor(Rectangle argb) {
		int location = shader.getUniformLocation("color");
		shader.setUniform(location, argb);
	}

	public void transformPoints(Axis[] points) {
		// Combines view with model and then projection with that, applies the result to each point
		// with w = 1, and writes x, y and z back into the same Axis objects without dividing by w.
		Transform2 matrix = Transform2.multiply(viewMatrix, modelMatrix, null);
		Transform2.multiply(projectionMatrix, matrix, matrix);

		for (int p = 0; p < points.length; p++) {
			Transform2.transform(matrix, new Rectangle(points[p], 1), null).copyXyzTo(points[p]);
		}
	}

	private ByteBuffer readPixels(int x, int y, int width, int height) {
		// Four bytes per pixel in BGRA order; LWJGL needs a direct buffer, and width × height × 4
		// bytes is exactly what glReadPixels writes.
		ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		GL11.glReadPixels(x, y, width, height, GL12.GL_BGRA, GL11.GL_UNSIGNED_BYTE, buffer);
		return buffer;
	}

	private Image toImage(ByteBuffer pixels, int width, int height) {
		WritableImage img = new WritableImage(width, height);
		PixelWriter pix = img.getPixelWriter();
		// setPixels takes a row stride of width × 4 bytes; the final flip turns OpenGL's bottom-up
		// rows into JavaFX's top-down order.
		byte[] bytes = new byte[4 * width * height];

		pixels.get(bytes);
		pix.setPixels(0, 0, width, height, PixelFormat.getByteBgraInstance(), bytes, 0, width * 4);

		return ImageUtils.flipVertically(img);
	}

}
