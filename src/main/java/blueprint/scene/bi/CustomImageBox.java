/*
 * Defines an image box for an arbitrary user-supplied image, which is saved inside the JSON
 * itself. The image is written as PNG bytes encoded in Base64 under the key img, and load decodes
 * those bytes back into an image.
 */
package blueprint.scene.bi;

import blueprint.loader.model.Model;
import blueprint.scene.ImageBox;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;

import javax.imageio.ImageIO;

import org.json.JSONObject;

public class CustomImageBox extends ImageBox {
    public void setImage(Image image) {
        this.image = image;
    }

    @Override
    public JSONObject save() {
        JSONObject node = super.save();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // Converts the JavaFX image to an AWT image so that ImageIO can encode it as PNG.
            BufferedImage renderedImage = SwingFXUtils.fromFXImage(image, null);
            ImageIO.write(renderedImage, "png", outputStream);
        } catch (IOException e) {
            // Turns the checked IOException into an unchecked one, so save keeps its signature.
            throw new RuntimeException(e);
        }
        node.put("img", Base64.getEncoder().encodeToString(outputStream.toByteArray()));
        return node;
    }

    @Override
    public void load(JSONObject node, Model file) {
        super.load(node, file);
        String imageString = node.getString("img");
        byte[] imageBytes = Base64.getDecoder().decode(imageString);
        // Builds the image straight from the decoded PNG bytes in memory.
        image = new Image(new ByteArrayInputStream(imageBytes));
    }
}
