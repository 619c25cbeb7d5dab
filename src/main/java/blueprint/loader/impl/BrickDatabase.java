package blueprint.loader.impl;

import blueprint.loader.model.bricks.Brick;
import blueprint.loader.model.bricks.BrickDefinition;
import blueprint.loader.model.bricks.assembly.PartColor;
import blueprint.render2.MeshData;

import app.util.ConfigStore;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the brick database in the folder named by the setting database.path: the colours from
 * its Materials.xml, the shape of each design from Primitives/LOD0/designID.g, .g1, .g2 ... Each
 * is read once.
 */
public class BrickDatabase {

	/** "10GB" read as a little-endian int. */
	private static final int GEOMETRY_MAGIC = 0x42473031;

	private static BrickDatabase current;

	private final String folder;
	private final Map colors = new HashMap();
	private final Map definitions = new HashMap();
	private final Map bricks = new HashMap();

	/**
	 * The database of the current setting; a new one when the setting has changed.
	 */
	public static synchronized BrickDatabase get() {
		String folder = ConfigStore.get("database.path", null);
		if (current == null || !Objects.equals(folder, current.folder))
			current = new BrickDatabase(folder);
		return current;
	}

	private BrickDatabase(String folder) {
		this.folder = folder;
		if (folder != null)
			readMaterials(Paths.get(folder, "Materials.xml"));
	}

	private void readMaterials(Path file) {
		try {
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile()).getElementsByTagName("Material");
			for (int n = 0; n < list.getLength(); n++) {
				Element e = (Element) list.item(n);
				int id = Integer.parseInt(e.getAttribute("MatID"));
				colors.put(id, new PartColor(id, Integer.parseInt(e.getAttribute("Red")), Integer.parseInt(e.getAttribute("Green")),
						Integer.parseInt(e.getAttribute("Blue")), Integer.parseInt(e.getAttribute("Alpha"))));
			}
		} catch (Exception e) {
			throw new RuntimeException("Unable to read the brick database's colours " + file, e);
		}
	}

	/**
	 * The brick of that design in those colours; equal bricks are the same object.
	 */
	public synchronized Brick brick(int designId, int[] colorIds) {
		PartColor[] brickColors = Arrays.stream(colorIds).mapToObj(this::color).toArray(PartColor[]::new);
		Brick brick = new Brick(definition(designId), brickColors);
		Brick known = (Brick) bricks.putIfAbsent(brick, brick);
		return known != null ? known : brick;
	}

	/**
	 * A material the database lacks is a neutral grey.
	 */
	private PartColor color(int id) {
		PartColor color = (PartColor) colors.get(id);
		return color != null ? color : new PartColor(id, 160, 160, 160, 255);
	}

	/**
	 * A design the database lacks has no meshes.
	 */
	private BrickDefinition definition(int designId) {
		BrickDefinition definition = (BrickDefinition) definitions.get(designId);
		if (definition == null) {
			definition = new BrickDefinition(designId);
			// Files .g, .g1, .g2 ... until one is missing; none without a database.
			for (int n = 0; folder != null; n++) {
				Path file = Paths.get(folder, "Primitives", "LOD0", designId + ".g" + (n == 0 ? "" : n));
				if (!Files.exists(file)) break;
				try {
					definition.meshes.add(readMesh(Files.readAllBytes(file)));
				} catch (IOException e) {
					throw new RuntimeException("Unable to read the geometry " + file, e);
				}
			}
			definitions.put(designId, definition);
		}
		return definition;
	}

	/**
	 * Little-endian: "10GB", vertex count, index count, options, then positions, normals, texture
	 * coordinates when (options & 3) == 3, and indices.
	 */
	private static MeshData readMesh(byte[] data) throws IOException {
		ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		if (buffer.getInt() != GEOMETRY_MAGIC) throw new IOException("Not a geometry file");
		int vertexCount = buffer.getInt();
		int[] indices = new int[buffer.getInt()];
		int options = buffer.getInt();
		float[] vertices = floats(buffer, vertexCount * 3);
		float[] normals = floats(buffer, vertexCount * 3);
		float[] extras = (options & 3) == 3 ? floats(buffer, vertexCount * 2) : null;
		buffer.asIntBuffer().get(indices);
		if (extras == null) return new MeshData(vertices, normals, indices);
		return new MeshData(vertices, normals, extras, indices);
	}

	private static float[] floats(ByteBuffer buffer, int count) {
		float[] values = new float[count];
		buffer.asFloatBuffer().get(values);
		buffer.position(buffer.position() + 4 * count);
		return values;
	}
}
