package blueprint.context;

import app.util.ConfigStore;
import blueprint.model.PartNode;
import blueprint.model.Step;
import blueprint.parts.Part;
import blueprint.render.Renderer;

import java.nio.file.Path;

import javafx.scene.image.Image;

/**
 * Renders the steps and parts of an LDraw model through the outside renderer whose executable the
 * setting renderer.path names. Each image is a PNG in the given folder.
 */
public class BlueprintContext {

	private Renderer renderer = new Renderer(Path.of(ConfigStore.get("renderer.path", "renderer")));
	private Path folder;

	public BlueprintContext(Path folder) {
		this.folder = folder;
	}

	/**
	 * The whole part (a step past its last one), at the normal size.
	 */
	public Image renderImage(PartNode node) {
		return render(node.getPart(), Integer.MAX_VALUE, false, "");
	}

	/**
	 * The model up to this step; a submodel's steps at callout size.
	 */
	public Image renderImage(Step step) {
		return render(step.part, step.getNumber(), step.getModel().getDepth() > 0, "-" + step.getNumber());
	}

	private Image render(Part part, int step, boolean callout, String suffix) {
		Path file = Path.of(part.getUri());
		String name = part.getName();
		Path png = folder.resolve(name.replaceAll("[^\\w.-]", "_") + suffix + ".png");
		// The name after ':' picks a section of a model file; a file of its own needs none.
		int exit = renderer.render(file, png, step, file.endsWith(name.replace('\\', '/')) ? null : name, callout);
		if (exit != 0)
			throw new IllegalStateException("The renderer exited with " + exit + " for " + name);
		return new Image(png.toUri().toString());
	}

}
