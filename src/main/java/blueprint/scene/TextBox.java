/*
 * Defines a text element drawn in bold Arial at a given size. Its width comes from laying out the
 * text with that font and its height from the font's line height. Only the text and the size are
 * saved, and the font is rebuilt from them after loading.
 */
package blueprint.scene;

import blueprint.loader.model.Model;

import com.sun.javafx.tk.Toolkit;

import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.scene.text.FontWeight;

import org.json.JSONObject;

public class TextBox extends Item {
    public String text;
    public int fontSize;
    public Font font;

    {
        // Runs at construction, before any style is given, so the font is first built from the
        // default field values: null text and size 0.
        setTextStyle(text, fontSize);
    }

    /**
     * Sets both values and then rebuilds the font; setting the public fields directly leaves the
     * font out of date until updateFont is called.
     */
    public void setTextStyle(String text, int fontSize) {
        this.text = text;
        this.fontSize = fontSize;
        updateFont();
    }

    public void updateFont() {
        font = Font.font("Arial", FontWeight.BOLD, fontSize);
    }

    @Override
    public int getWidth() {
        // Measures the layout bounds of a throwaway Text node with the current font; the result is
        // truncated to an int.
        Text measured = new Text(text);
        measured.setFont(font);
        return (int) measured.getLayoutBounds().getWidth();
    }

    @Override
    public int getHeight() {
        // Uses the toolkit's font metrics, so the height depends on the font alone and not on the
        // text.
        return (int) Toolkit.getToolkit().getFontLoader().getFontMetrics(font).getLineHeight();
    }

    @Override
    public JSONObject save() {
        JSONObject node = super.save();
        node.put("fontSize", fontSize);
        node.put("text", text);
        return node;
    }

    @Override
    public void load(JSONObject node, Model file) {
        super.load(node, file);
        this.text = node.getString("text");
        this.fontSize = node.getInt("fontSize");
        // Needed because the font is not stored in JSON and must be rebuilt from the loaded size.
        setTextStyle(text, fontSize);
    }
}
