/*
 * Checks ModelLoaderImpl against LXF files, which are zips holding one LXFML XML entry, and
 * against the brick database at stubs/brickdb. A load sorts loose parts into steps and turns
 * groups into callout submodels. Broken files must fail with LoadException, and a model saved to
 * JSON must load back the same. Steps on a ModelImpl can be inserted, moved and removed. design()
 * builds the shared fixture, and StepViewTest reuses it.
 */
package blueprint.loader.impl;

import static org.junit.jupiter.api.Assertions.*;

import blueprint.loader.files.parsing.errors.LoadException;
import blueprint.loader.model.Model;
import blueprint.loader.model.Part;
import blueprint.loader.model.Step;
import blueprint.loader.model.bricks.assembly.BrickInstance;
import blueprint.math.Axis;
import blueprint.math.Transform2;

import app.util.ConfigStore;
import app.util.DecrementingCounter;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ModelLoaderImplTest {

	/**
	 * Static, so one folder serves every test in the class; each call to design() rewrites
	 * design.lxf inside it.
	 */
	@TempDir
	static Path dir;

	@BeforeAll
	static void database() {
		ConfigStore.set("database.path", "stubs/brickdb");
	}

	/**
	 * Writes a zip with a single entry; try-with-resources closes the stream, which finishes the
	 * zip before any loader opens the file.
	 */
	static Path lxf(Path dir, String name, String entry, String content) throws Exception {
		Path file = dir.resolve(name);
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(file))) {
			zip.putNextEntry(new ZipEntry(entry));
			zip.write(content.getBytes(StandardCharsets.UTF_8));
		}
		return file;
	}

	/**
	 * Brick, Part and Bone share one refID. The transformation holds twelve numbers, a row-major
	 * 3x3 rotation followed by a translation, as the check on part 6 below shows.
	 */
	static String part(int ref, int design, String materials, String transformation) {
		return "<Brick refID=\"" + ref + "\"><Part refID=\"" + ref + "\" designID=\"" + design + "\" materials=\"" + materials
				+ "\"><Bone refID=\"" + ref + "\" transformation=\"" + transformation + "\"/></Part></Brick>";
	}

	/**
	 * Parts 0..9, the higher the id the lower (z = 10 - id); 7 and 8 in a group, 9 in a group nested
	 * in it. Part 9 is a design and material the database lacks.
	 */
	public static Model design(Path dir) throws Exception {
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\"?><LXFML versionMajor=\"5\"><Bricks>");
		for (int ref = 0; ref < 9; ref++)
			s.append(part(ref, ref % 2 == 0 ? 3001 : 3003, ref % 3 == 0 ? "21" : "23,0", "0,1,0,-1,0,0,0,0,1," + ref + ",0.5," + (10 - ref)));
		// Identity rotation at (9, 0, 1), with a design and material the database does not hold.
		s.append(part(9, 9999, "99", "1,0,0,0,1,0,0,0,1,9,0,1"));
		s.append("</Bricks><GroupSystems><GroupSystem><Group partRefs=\"7,8\"><Group partRefs=\"9\"/></Group></GroupSystem></GroupSystems></LXFML>");
		// The entry is named IMAGE100.LXFML inside design.lxf.
		return new ModelLoaderImpl().loadFile(lxf(dir, "design.lxf", "IMAGE100.LXFML", s.toString()));
	}

	static Step step(Model model, int index) {
		return (Step) model.getSteps().get(index);
	}

	static List<Integer> ids(Step step) {
		return ((List<Part>) step.getParts()).stream().map(Part::getId).collect(Collectors.toList());
	}

	@Test
	void loadFileGroupsPartsIntoSteps() throws Exception {
		Model model = design(dir);
		assertEquals(0, model.getDepth());
		// Two steps of loose parts plus one step for the group.
		assertEquals(3, model.getSteps().size());
		// ungrouped parts by ascending z, at most 5 a step
		assertEquals(List.of(6, 5, 4, 3, 2), ids(step(model, 0)));
		assertEquals(List.of(1, 0), ids(step(model, 1)));
		// Loaded model and steps get negative ids, which keeps them apart from the file's part ids
		// 0..9.
		assertTrue(model.getId() < 0 && step(model, 0).getId() < 0 && step(model, 1).getId() < 0);

		// the group is a callout step, the nested group one level deeper
		Step groupStep = step(model, 2);
		// The group step holds no parts of its own, only the group model, whose parent is that
		// step.
		assertTrue(groupStep.getParts().isEmpty());
		Model group = (Model) groupStep.getSubmodels().get(0);
		assertEquals(1, group.getDepth());
		assertSame(groupStep, group.getParent());
		// 8 comes before 7 because z = 2 is lower than z = 3; the nested group forms the group's
		// second step.
		assertEquals(List.of(8, 7), ids(step(group, 0)));
		Model nested = (Model) step(group, 1).getSubmodels().get(0);
		assertEquals(2, nested.getDepth());
		assertEquals(List.of(9), ids(step(nested, 0)));

		BrickInstance p6 = (BrickInstance) model.findPartById(6);
		assertSame(step(model, 0), p6.getParent());
		Transform2 t = p6.getTransform();
		// Transformation "0,1,0,-1,0,0,0,0,1,6,0.5,4" fills m00=0, m01=1, m10=-1, m11=0 and
		// translation m30=6, m31=0.5, m32=4.
		assertArrayEquals(new float[] { 0, 1, -1, 0, 6, 0.5f, 4 }, new float[] { t.m00, t.m01, t.m10, t.m11, t.m30, t.m31, t.m32 });
		// colours and geometry from the database; equal bricks are one object
		assertEquals(180, p6.getColors()[0].getHeight());
		// 36 indices form the 12 triangles of the database mesh.
		assertEquals(36, ((blueprint.render2.MeshData) p6.getDefinition().meshes.get(0)).indices.length);
		// Parts 6 and 0 share design 3001 and end up with the very same design object.
		assertSame(p6.getDesign(), model.findPartById(0).getDesign());
		// Part 1's two materials "23,0" give two colours.
		assertEquals(2, ((BrickInstance) model.findPartById(1)).getColors().length);
		BrickInstance unknown = (BrickInstance) model.findPartById(9);
		// An unknown design still loads, with no meshes, and its colour keeps the material number
		// 99 from the file.
		assertTrue(unknown.getDefinition().meshes.isEmpty());
		assertEquals(99, unknown.getColors()[0].getY());
	}

	@Test
	void brokenFilesFailToLoad() throws Exception {
		// Four failures: plain text that is no zip, a zip with no LXFML entry, XML cut off
		// mid-element, and a transformation holding "x" where a number belongs.
		Path text = dir.resolve("text.lxf");
		Files.writeString(text, "not a design");
		ModelLoaderImpl loader = new ModelLoaderImpl();
		assertThrows(LoadException.class, () -> loader.loadFile(text));
		assertThrows(LoadException.class, () -> loader.loadFile(lxf(dir, "nolxfml.lxf", "IMAGE100.PNG", "x")));
		assertThrows(LoadException.class, () -> loader.loadFile(lxf(dir, "badxml.lxf", "a.lxfml", "<LXFML><Bricks>")));
		assertThrows(LoadException.class, () -> loader.loadFile(lxf(dir, "badnumber.lxf", "a.lxfml", "<LXFML>" + part(1, 3001, "21", "1,0,x") + "</LXFML>")));
	}

	@Test
	void savedModelLoadsTheSame() throws Exception {
		Model model = design(dir);
		// Rotating a step, moving the model and turning a callout off puts non-default values into
		// the saved JSON.
		step(model, 0).getTransform().rotate(1f, Axis.Z_AXIS);
		model.getTransform().translate(new Axis(1, 2, 3));
		Model group = (Model) step(model, 2).getSubmodels().get(0);
		group.setCallout(false);

		String saved = model.toJson().toString();
		Model loaded = new ModelLoaderImpl().fromJson(new JSONObject(new JSONTokener(new StringReader(saved))));
		// Saving the reloaded model must give the same text, so nothing that toJson writes is
		// lost.
		assertEquals(saved, loaded.toJson().toString());

		Model loadedGroup = (Model) step(loaded, 2).getSubmodels().get(0);
		// setCallout(false) survives the reload, so the group is not small.
		assertFalse(loadedGroup.isSmall());
		assertEquals(1, loadedGroup.getDepth());
		assertEquals(2, ((Model) step(loadedGroup, 1).getSubmodels().get(0)).getDepth());
		// Parent links and shared design objects are rebuilt by fromJson, not only the values.
		assertSame(step(loaded, 0), ((BrickInstance) loaded.findPartById(6)).getParent());
		assertSame(loaded.findPartById(6).getDesign(), loaded.findPartById(0).getDesign());

		// ids made after loading go below every id of the file
		new ModelLoaderImpl().fromJson(new ModelImpl(-1000000, 0, null).toJson());
		assertTrue(DecrementingCounter.next() < -1000000);
	}

	@Test
	void stepsAreInsertedMovedAndRemoved() {
		Model model = new ModelImpl(-1, 0, null);
		// insertStep(null) appends and insertStep(a) inserts right after a, so a, c, then b after
		// a gives a, b, c.
		Step a = model.insertStep(null);
		Step c = model.insertStep(null);
		Step b = model.insertStep(a);
		assertEquals(List.of(a, b, c), model.getSteps());

		// move(true) swaps a step one place earlier and move(false) one place later; at either end
		// move does nothing and returns false.
		assertTrue(b.move(true));
		assertEquals(List.of(b, a, c), model.getSteps());
		assertFalse(b.move(true));
		assertFalse(c.move(false));
		assertTrue(b.move(false));
		assertEquals(List.of(a, b, c), model.getSteps());

		model.removeStep(b);
		assertEquals(List.of(a, c), model.getSteps());

		// getCalloutModel creates a submodel on the step, listed among its submodels one depth
		// deeper, and the same holds again one level down.
		Model sub = a.getCalloutModel();
		assertEquals(List.of(sub), a.getSubmodels());
		assertEquals(1, sub.getDepth());
		assertEquals(2, sub.insertStep(null).getCalloutModel().getDepth());

		// fewer than 5 steps is small until setCallout decides
		assertTrue(model.isSmall());
		// With 2 steps the model counts as small; setCallout(false) overrides that, and after
		// setCallout(true) it stays small even at 7 steps.
		model.setCallout(false);
		assertFalse(model.isSmall());
		model.setCallout(true);
		for (int n = 0; n < 5; n++)
			model.insertStep(null);
		assertTrue(model.isSmall());
	}
}
