/*
 * Design of a part: info, bounds and image. describe gives the name, the code in parentheses, then
 * the bounds names joined by commas.
 */
package blueprint.loader.model;

import java.util.Arrays;
import java.util.stream.Collectors;

import javafx.scene.image.Image;

public interface PartDesign {
    DesignInfo getInfo();
    PartBounds[] getParts();
    Image getImage();
    
    default String describe() {
        return getInfo().getName()+" ("+getInfo().getCode()+") "+
                Arrays.stream(getParts()).map(p->p.getName()).collect(Collectors.joining(", "));
    }
}
