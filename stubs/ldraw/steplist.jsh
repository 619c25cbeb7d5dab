// Example: the LDraw step list of stubs/ldraw/house.mpd, its steps and parts rendered through the
// stand-in renderer into target/ldraw-images.
import blueprint.builder.StepListBuilder;
import blueprint.context.BlueprintContext;
import blueprint.model.*;
import blueprint.parts.LDrawReader;
import java.nio.file.*;
import javafx.application.Platform;

void print(StepModel model, String tab) {
    for (Object o : model.getSteps()) {
        Step step = (Step) o;
        System.out.println(tab + "Step " + step.getNumber() + " -> " + step.renderImage(null).getUrl());
        for (Object i : step.getItems()) {
            PartNode node = ((StepItem) i).getNode();
            System.out.println(tab + "  " + node.quantity.getName() + " " + node.getPart().getName() + " -> " + node.getImage().getUrl());
        }
        for (Object m : step.getSubmodels())
            print((StepModel) m, tab + "    ");
    }
}

app.util.ConfigStore.set("renderer.path", "stubs/ldraw/renderer");
Platform.startup(() -> {});
Path images = Files.createDirectories(Path.of("target/ldraw-images"));
print(new StepListBuilder(new BlueprintContext(images)).build(LDrawReader.read(Path.of("stubs/ldraw/house.mpd")), 0), "");
Platform.exit();
/exit
