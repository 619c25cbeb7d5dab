/*
 * Renders simple box bricks with AssemblyRenderer on the JavaFX thread and reads the pixels back.
 * The tests check the brick colour, darker edge lines, the highlight colour, crops that cut no
 * part, and a rotation that changes the image. They also check that merging a mesh keeps its
 * indices. box() also serves as the mesh in EdgeExtractorTest.
 */
package blueprint.render2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blueprint.FxThread;
import blueprint.loader.model.bricks.Brick;
import blueprint.loader.model.bricks.BrickDefinition;
import blueprint.loader.model.bricks.assembly.BrickInstance;
import blueprint.loader.model.bricks.assembly.PartColor;
import blueprint.math.Axis;
import blueprint.math.Transform2;
import blueprint.render2.util.Angle;

import java.util.List;

import javafx.scene.image.Image;
import javafx.scene.image.PixelReader;

import org.junit.jupiter.api.Test;

class AssemblyRendererTest {

	/**
	 * A box of size (sx, sy, sz) around the origin as brick meshes come: 4 vertices a face, face
	 * normals.
	 */
	static MeshData box(float sx, float sy, float sz) {
		// For face f, axis = f / 2 is its normal axis and side = f % 2 its sign; u and w are the
		// other two axes. For f = 3, the face lies at y = +sy/2 and its corners span z and x. 72
		// floats = 6 faces x 4 vertices x 3 coordinates; 36 indices = 6 faces x 2 triangles x 3.
		float[] size = { sx, sy, sz };
		float[] v = new float[72], n = new float[72];
		int[] idx = new int[36];
		int[][] corners = { { 0, 0 }, { 1, 0 }, { 1, 1 }, { 0, 1 } };
		for (int f = 0; f < 6; f++) {
			int axis = f / 2, side = f % 2, u = (axis + 1) % 3, w = (axis + 2) % 3;
			for (int c = 0; c < 4; c++) {
				int i = (f * 4 + c) * 3;
				v[i + axis] = (side - 0.5f) * size[axis];
				v[i + u] = (corners[c][0] - 0.5f) * size[u];
				v[i + w] = (corners[c][1] - 0.5f) * size[w];
				n[i + axis] = side * 2 - 1;
			}
			// Side 0 uses the reverse winding of side 1, so opposite faces both wind outward
			// relative to their normals.
			int[] order = side == 1 ? new int[] { 0, 1, 2, 0, 2, 3 } : new int[] { 0, 2, 1, 0, 3, 2 };
			for (int k = 0; k < 6; k++) idx[f * 6 + k] = f * 4 + order[k];
		}
		return new MeshData(v, n, idx);
	}

	@SuppressWarnings("unchecked")
	static Brick brick(int red, int green, int blue) {
		BrickDefinition def = new BrickDefinition(3001);
		def.meshes.add(box(1.6f, 0.96f, 3.2f));
		// One colour of full alpha; the first PartColor argument is passed unchanged.
		return new Brick(def, new PartColor[] { new PartColor(1, red, green, blue, 255) });
	}

	/**
	 * True when any fully opaque pixel has every channel within 11 of the target, which leaves
	 * room for small shading differences.
	 */
	static boolean holds(Image img, int red, int green, int blue) {
		PixelReader r = img.getPixelReader();
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				int p = r.getArgb(x, y);
				if (p >>> 24 == 255 && Math.abs((p >> 16 & 255) - red) < 12 && Math.abs((p >> 8 & 255) - green) < 12
						&& Math.abs((p & 255) - blue) < 12) return true;
			}
		}
		return false;
	}

	/**
	 * Counts pixels with any alpha at all, so equal counts mean two images cover the same amount
	 * of brick.
	 */
	static int opaque(Image img) {
		int count = 0;
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				if (img.getPixelReader().getArgb(x, y) >>> 24 != 0) count++;
			}
		}
		return count;
	}

	static Image whole(List bricks) throws Exception {
		// An empty highlight list, a null view transform and a false last flag, the baseline the
		// crop checks compare against.
		return FxThread.call(() -> AssemblyRenderer.get().renderAssembly(bricks, List.of(), null, false));
	}

	@Test
	void brickRendersAloneInItsColour() throws Exception {
		Brick b = brick(200, 30, 30);
		Image img = FxThread.call(() -> AssemblyRenderer.get().renderBrick(b));
		assertTrue(holds(img, 200, 30, 30));
		// dark edge lines, 0.2 darker
		assertTrue(holds(img, 149, 0, 0));
		// cropped to the brick, cutting none of it, transparent around it
		assertTrue(img.getWidth() < 400 && img.getHeight() < 400);
		// renderBrick must cover as many pixels as the same brick rendered as a whole assembly,
		// which shows its crop cuts nothing.
		assertEquals(opaque(whole(List.of(new BrickInstance(1, b, new Transform2())))), opaque(img));
		assertEquals(0, img.getPixelReader().getArgb(0, 0) >>> 24);
	}

	@Test
	void highlightedPartTakesTheHighlightColourAndFarPartsStayInTheCrop() throws Exception {
		Brick b = brick(240, 240, 240);
		BrickInstance near = new BrickInstance(1, b, new Transform2());
		// The second brick sits 16 along x and 0.96 along y, well away from the first.
		BrickInstance far = new BrickInstance(2, b, new Transform2().translate(new Axis(16f, 0.96f, 0f)));
		List bricks = List.of(near, far);
		Image lit = FxThread.call(() -> AssemblyRenderer.get().renderAssembly(bricks, List.of(far), null, true));
		Image plain = FxThread.call(() -> AssemblyRenderer.get().renderAssembly(bricks, List.of(), null, true));
		// The highlight colour appears only when far is in the highlight list, while the other
		// brick keeps its own colour.
		assertTrue(holds(lit, 255, 51, 204));
		assertTrue(holds(lit, 240, 240, 240));
		assertFalse(holds(plain, 255, 51, 204));
		// the far part moves the view, and the crop still holds both
		assertEquals(opaque(whole(bricks)), opaque(plain));
	}

	@Test
	void mergedMeshIndicesPointAtTheMergedMeshsVertices() {
		MeshData box = box(1f, 1f, 1f);
		// Merging into an empty mesh offsets the indices by zero vertices, so they must come out
		// unchanged.
		assertArrayEquals(box.indices, new MeshData(new float[0], new float[0], new int[0]).merge(box).indices);
	}

	@Test
	void rotationTurnsTheImage() throws Exception {
		List bricks = List.of(new BrickInstance(1, brick(30, 30, 200), new Transform2()));
		Image plain = FxThread.call(() -> AssemblyRenderer.get().renderAssembly(bricks, List.of(), new Transform2(), true));
		Image turned = FxThread.call(() -> AssemblyRenderer.get().renderAssembly(bricks, List.of(),
				new Transform2().rotate(Angle.toRadians(90f), Axis.X_AXIS), true));
		// A quarter turn about X must make the image more than 1.3 times taller; the message shows
		// both heights when this fails.
		assertTrue(turned.getHeight() > plain.getHeight() * 1.3, plain.getHeight() + " -> " + turned.getHeight());
	}

}
