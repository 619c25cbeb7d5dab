/*
 * Keeps a BigDecimal value paired with a text field. Pressing Enter or leaving the field runs
 * commitText, which parses the text with the field's NumberFormat into the value, or rewrites the
 * text from the current value when parsing fails. All three listeners are attached in the
 * constructor before the first value is set.
 */
package app.util;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.TextField;

/**
 * A text field that captures a {@link BigDecimal}, parsed and formatted
 * with the {@link NumberFormat} associated with this field.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class NumberField extends TextField {

    final NumberFormat format;

    private ObjectProperty value = new SimpleObjectProperty();

    public final BigDecimal getValue() {
        return (BigDecimal) value.get();
    }

    public final void setValue(BigDecimal myValue) {
        value.set(myValue);
    }

    public ObjectProperty valueProperty() {
        return value;
    }

    public NumberField() {
        this(BigDecimal.ZERO);
    }

    public NumberField(BigDecimal valueIn) {
        this(valueIn, NumberFormat.getInstance());
    }

    public NumberField(BigDecimal valueIn, NumberFormat formatIn) {
        this.format = formatIn;
        // Listeners go in before setValue, so the value listener is already registered when the
        // initial value is stored.
        initListeners();
        setValue(valueIn);
    }

    private void initListeners() {
        setOnAction(new ActionCommitHandler(this));
        focusedProperty().addListener(new FocusCommitListener(this));
        valueProperty().addListener(new ValueChangeListener(this));
    }

    final void commitText() {
        try {
            String text = getText();
            if (text == null || text.length() == 0) {
                return;
            }
            // parse reads only a leading number, so "12abc" yields 12. It returns a Long for whole
            // numbers and a Double otherwise, and toString feeds the BigDecimal.
            Number parsed = format.parse(text);

            setValue(new BigDecimal(parsed.toString()));
            selectAll();
        } catch (ParseException error) {
            // On failure the text goes back to the formatted current value, and the value itself
            // is unchanged.
            setText(format.format(value.get()));
        }
    }
}
