/*
 * Turns an .lxf zip or a saved JSON design into a tree of ModelImpl, StepImpl and BrickInstance
 * objects. loadFile parses the zip's LXFML document, builds one BrickInstance per Part element and
 * a GroupTree from the group systems, then leaves the step layout to PartGrouper. fromJson walks
 * the saved tree recursively. While walking, readId keeps the lowest id seen in lowestId, and
 * fromJson hands that value to DecrementingCounter once the whole tree is read.
 */
package blueprint.loader.impl;

import blueprint.loader.ModelLoader;
import blueprint.loader.files.parsing.errors.LoadException;
import blueprint.loader.model.GroupTree;
import blueprint.loader.model.Model;
import blueprint.loader.model.PartGrouper;
import blueprint.loader.model.Step;
import blueprint.loader.model.bricks.assembly.BrickInstance;
import blueprint.math.Transform2;

import app.util.DecrementingCounter;
import util.JsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds the program's own model from an .lxf design or from a saved design's JSON.
 */
public class ModelLoaderImpl implements ModelLoader {

	/** The lowest id met while reading JSON. */
	private int lowestId;

	/**
	 * An .lxf file is a zip holding one .LXFML document: its parts become bricks and its groups
	 * callouts, grouped into steps by PartGrouper.
	 */
	@Override
	public Model loadFile(final Path file) throws LoadException {
		// The zip is closed even when parsing fails, and every exception met here, such as a
		// missing entry or a bad number, reaches the catch below and becomes a LoadException.
		try (ZipFile zip = new ZipFile(file.toFile())) {
			// The first entry in zip order whose name ends in .LXFML in any case, so "Model.lxfml"
			// matches.
			ZipEntry entry = zip.stream().filter(e -> e.getName().toUpperCase().endsWith(".LXFML")).findFirst()
					.orElseThrow(() -> new IOException("No LXFML document in " + file));
			Document document;
			// The entry stream is closed as soon as parsing ends, since the whole document is then
			// in memory.
			try (InputStream in = zip.getInputStream(entry)) {
				document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			}

			// The design is depth 0 and has no parent step.
			ModelImpl model = new ModelImpl(DecrementingCounter.next(), 0, null);

			List parts = new ArrayList();
			NodeList partNodes = document.getElementsByTagName("Part");
			for (int n = 0; n < partNodes.getLength(); n++) {
				Element part = (Element) partNodes.item(n);
				// Only the first Bone gives the placement, and a Part without any Bone fails the
				// load.
				Element bone = (Element) part.getElementsByTagName("Bone").item(0);
				// The materials attribute is a comma list of material ids, so "21,0" gives colours
				// 21 and 0 in that order, and the Brick comes from BrickDatabase.
				parts.add(new BrickInstance(Integer.parseInt(part.getAttribute("refID")),
						model.findDesign(part.getAttribute("designID"), toInts(part.getAttribute("materials"))),
						toTransform(bone.getAttribute("transformation"))));
			}

			// One shared root tree, so the top-level groups of every GroupSystem become its
			// children.
			GroupTree tree = new GroupTree();
			NodeList systems = document.getElementsByTagName("GroupSystem");
			for (int n = 0; n < systems.getLength(); n++)
				readGroups((Element) systems.item(n), tree);

			new PartGrouper().groupParts(model, parts, tree);
			return model;
		} catch (Exception e) {
			// The cause's message is appended and may print as "null".
			throw new LoadException("Unable to load " + file + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Each Group under the element becomes a child of the tree, its nested groups its children.
	 */
	private static void readGroups(Element element, GroupTree tree) {
		// Only direct children are scanned, and recursion goes into Group elements only, so each
		// group ends up under its nearest enclosing Group.
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "Group".equals(n.getNodeName())) {
				GroupTree group = new GroupTree();
				// "0,3,4" gives {0, 3, 4}, and a missing attribute, read as "", gives an empty
				// array.
				group.indices = toInts(((Element) n).getAttribute("partRefs"));
				tree.children.add(group);
				readGroups((Element) n, group);
			}
		}
	}

	/**
	 * Twelve numbers: the 3x3 rotation a..i, then the translation.
	 */
	private static Transform2 toTransform(String text) {
		String[] v = text.split(",");
		Transform2 t = new Transform2();
		// Each group of three numbers fills one column of the rotation, and the last three fill
		// m30 to m32, the translation fields. m03, m13, m23 and m33 keep their identity values 0,
		// 0, 0, 1.
		t.m00 = Float.parseFloat(v[0]); t.m01 = Float.parseFloat(v[1]); t.m02 = Float.parseFloat(v[2]);
		t.m10 = Float.parseFloat(v[3]); t.m11 = Float.parseFloat(v[4]); t.m12 = Float.parseFloat(v[5]);
		t.m20 = Float.parseFloat(v[6]); t.m21 = Float.parseFloat(v[7]); t.m22 = Float.parseFloat(v[8]);
		t.m30 = Float.parseFloat(v[9]); t.m31 = Float.parseFloat(v[10]); t.m32 = Float.parseFloat(v[11]);
		return t;
	}

	/**
	 * Pieces are trimmed and empty ones dropped, so " 1, ,2" gives {1, 2}, and a non-number throws
	 * NumberFormatException.
	 */
	private static int[] toInts(String text) {
		return Arrays.stream(text.split(",")).map(String::trim).filter(s -> !s.isEmpty()).mapToInt(Integer::parseInt).toArray();
	}

	/**
	 * The inverse of Model.toJson; ids stay as saved, and ids made later go below the lowest one.
	 */
	@Override
	public Model fromJson(final JSONObject json) {
		// Starting at 0 means the limit is never above 0: saved ids 5, -3 and -7 give -7, and
		// all-positive ids give 0.
		lowestId = 0;
		Model model = readModel(json, 0, null);
		// Set only after the whole tree is read, so the ids of nested submodels count too.
		DecrementingCounter.setLimit(lowestId);
		return model;
	}

	private ModelImpl readModel(JSONObject json, int depth, Step parent) {
		ModelImpl model = new ModelImpl(readId(json), depth, parent);
		model.setTransform(Transform2.fromJson(json.getJSONArray("customTransform")));
		// The saved flag replaces the depth rule of isSmall.
		model.setCallout(json.getBoolean("isCallout"));
		JSONArray steps = json.getJSONArray("steps");
		for (int s = 0; s < steps.length(); s++) {
			JSONObject stepJson = steps.getJSONObject(s);
			// Each step gets its parts and submodels before it is appended, so the step order
			// matches the array.
			StepImpl step = new StepImpl(readId(stepJson), model);
			step.setTransform(Transform2.fromJson(stepJson.getJSONArray("customTransform")));
			JSONArray parts = stepJson.getJSONArray("parts");
			for (int p = 0; p < parts.length(); p++) {
				JSONObject part = parts.getJSONObject(p);
				// Adding to the step's observable parts list fires StepImpl's listener, which
				// records the step in the part.
				step.getParts().add(new BrickInstance(readId(part),
						model.findDesign(part.getString("designId"), JsonUtils.toIntArray(part.getJSONArray("colors"))),
						Transform2.fromJson(part.getJSONArray("transform"))));
			}
			JSONArray submodels = stepJson.getJSONArray("submodels");
			for (int m = 0; m < submodels.length(); m++)
				step.getSubmodels().add(readModel(submodels.getJSONObject(m), depth + 1, step));
			model.getSteps().add(step);
		}
		return model;
	}

	private int readId(JSONObject json) {
		int id = json.getInt("id");
		lowestId = Math.min(lowestId, id);
		return id;
	}
}
