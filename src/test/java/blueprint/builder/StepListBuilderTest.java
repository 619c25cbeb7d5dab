/*
 * Checks that StepListBuilder turns an LDraw document read by LDrawReader into numbered steps,
 * with each referenced submodel file becoming a nested step model one depth deeper. It also checks
 * that steps and parts render through the program set as renderer.path. Each test writes the same
 * model.mpd into its temporary folder through write(), so every expected name and number below
 * follows that listing. The render test runs on the JavaFX thread through FxThread and reads back
 * the arguments the renderer received.
 */
package blueprint.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.util.ConfigStore;
import blueprint.FxThread;
import blueprint.context.BlueprintContext;
import blueprint.model.PartNode;
import blueprint.model.Quantity;
import blueprint.model.Step;
import blueprint.model.StepItem;
import blueprint.model.StepModel;
import blueprint.parts.LDrawReader;
import blueprint.parts.PartType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.image.Image;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StepListBuilderTest {

    /**
     * The position 0 0 0 followed by the identity 3x3 matrix, placed between a type-1 line's
     * colour and its file name so every reference sits unrotated at the origin.
     */
    static final String AT = " 0 0 0 1 0 0 0 1 0 0 0 1 ";

    /**
     * A fresh folder for each test; it holds the model, the args file and every snapshot PNG, so
     * the expected paths are built from it.
     */
    @TempDir
    Path dir;

    Path write() throws Exception {
        // main.ldr yields three steps: two 3001 bricks with a type-2 line, then wing.ldr with the
        // unknown other.ldr, then a 3003. wing.ldr has two steps of its own: 3004, then 3005.
        return Files.write(dir.resolve("model.mpd"), List.of(
                "0 FILE main.ldr", "0 STEP",
                "1 4" + AT + "3001.dat", "1 4" + AT + "3001.dat", "2 24 0 0 0 1 0 0",
                "0 STEP", "0 STEP",
                "1 1" + AT + "wing.ldr", "1 1" + AT + "other.ldr",
                "0 STEP", "1 1" + AT + "3003.dat",
                "0 FILE wing.ldr", "1 2" + AT + "3004.dat", "0 STEP", "1 2" + AT + "3005.dat"));
    }

    /**
     * Indexes from 0, while step numbers start at 1, so step(model, 1) is step number 2.
     */
    static Step step(StepModel model, int index) {
        return (Step) model.getSteps().get(index);
    }

    /**
     * Lists one name per item in order, so a part placed twice shows up twice.
     */
    static List<String> names(Step step) {
        return ((List<StepItem>) step.getItems()).stream()
                .map(i -> i.getNode().getPart().getName()).collect(Collectors.toList());
    }

    static List<Integer> numbers(StepModel model) {
        return ((List<Step>) model.getSteps()).stream().map(Step::getNumber).collect(Collectors.toList());
    }

    @Test
    void buildsNumberedStepsOfPartsAndSubmodelsOneDepthDeeper() throws Exception {
        // A null context is enough to build steps; only rendering needs a BlueprintContext.
        StepModel model = new StepListBuilder(null).build(LDrawReader.read(write()), 0);

        // the leading and the doubled "0 STEP" add no step and skip no number
        assertEquals(0, model.getDepth());
        // Five "0 STEP" markers in main.ldr still give only three steps, numbered with no gap.
        assertEquals(List.of(1, 2, 3), numbers(model));

        Step first = step(model, 0);
        assertEquals(List.of("3001.dat", "3001.dat"), names(first));
        PartNode node = ((StepItem) first.getItems().get(0)).getNode();
        // Each 3001 line is its own item of quantity 1, and countPartTypes folds both into one
        // entry counted 2.
        assertEquals(new Quantity(1), node.quantity);
        assertEquals(Map.of(node, 2), first.countPartTypes());
        assertTrue(first.getSubmodels().isEmpty());

        // the type-2 line and the unknown other.ldr are no items
        Step second = step(model, 1);
        assertEquals(List.of("wing.ldr"), names(second));
        assertEquals(PartType.SUBMODEL, ((StepItem) second.getItems().get(0)).getNode().getPart().getType());
        assertEquals(1, second.getSubmodels().size());
        // The submodel hangs off the step that references it and numbers its own steps from 1.
        StepModel wing = (StepModel) second.getSubmodels().get(0);
        assertEquals(1, wing.getDepth());
        assertEquals(List.of(1, 2), numbers(wing));
        assertEquals(List.of("3004.dat"), names(step(wing, 0)));
        assertEquals(List.of("3005.dat"), names(step(wing, 1)));

        // The 3003 placed after the last "0 STEP" forms the third step.
        assertEquals(List.of("3003.dat"), names(step(model, 2)));
    }

    @Test
    void rendersThroughTheRendererWithTheArgumentsItsCommentGives() throws Exception {
        Path args = dir.resolve("args.txt");
        // The script writes each argument on its own line to args.txt and then execs the renderer
        // under stubs/ldraw, so args.txt always holds the most recent call.
        Path script = Files.writeString(dir.resolve("render.sh"), "#!/bin/sh\nprintf '%s\\n' \"$@\" > " + args
                + "\nexec " + Path.of("stubs/ldraw/renderer").toAbsolutePath() + " \"$@\"\n");
        script.toFile().setExecutable(true);
        ConfigStore.set("renderer.path", script.toString());
        Path file = write();
        StepModel model = new StepListBuilder(new BlueprintContext(dir)).build(LDrawReader.read(file), 0);

        // a submodel's step: the section after ':', its step number, callout size; the PNG is loaded
        Step wingStep = step((StepModel) step(model, 1).getSubmodels().get(0), 1);
        // The wing's second step is rendered, which is why -Step=2 is expected; renderImage runs
        // on the JavaFX thread because it builds an Image.
        Image image = FxThread.call(() -> wingStep.renderImage(null));
        assertEquals(1024, image.getWidth());
        List<String> a = Files.readAllLines(args);
        // The first argument names the model file, then ':' and the section to draw.
        assertEquals(file + ":wing.ldr", a.get(0));
        // The snapshot name is the section, a dash and the step number (wing.ldr-2.png), and a
        // callout step asks for -ModelSize=1200.
        assertTrue(a.containsAll(List.of("-SaveSnapshot=" + dir.resolve("wing.ldr-2.png"), "-Step=2", "-ModelSize=1200")));

        // a part: its own file beside the model, no section, normal size
        PartNode brick = ((StepItem) step(model, 0).getItems().get(0)).getNode();
        // This second render overwrites args.txt, so the lines read next belong to the part.
        assertEquals(1024, FxThread.call(brick::getImage).getHeight());
        a = Files.readAllLines(args);
        // A part is drawn from its own file beside the model, with no ':' section, at
        // -ModelSize=800.
        assertEquals(dir.resolve("3001.dat").toString(), a.get(0));
        assertTrue(a.contains("-ModelSize=800"));
    }
}
