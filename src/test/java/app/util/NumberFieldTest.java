/*
 * Tests a NumberField on the JavaFX thread through FxThread.run: its text shows the value in the
 * default locale's NumberFormat, typed text becomes the value on Enter or when focus leaves, and
 * text that does not parse is replaced by the current value's text.
 */
package app.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import blueprint.FxThread;

import java.math.BigDecimal;
import java.text.NumberFormat;

import javafx.event.ActionEvent;
import javafx.scene.Scene;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class NumberFieldTest {

    /**
     * Expected texts come from the same default-locale format, so the tests hold whatever grouping
     * and decimal signs the locale uses.
     */
    final NumberFormat format = NumberFormat.getInstance();

    @Test
    void showsItsValueFormatted() throws Exception {
        FxThread.run(() -> {
            NumberField field = new NumberField(new BigDecimal("1234.5"));
            assertEquals(format.format(1234.5), field.getText());
            field.setValue(new BigDecimal("-7000"));
            assertEquals(format.format(-7000), field.getText());
        });
    }

    @Test
    void enterOrLeavingTheFieldSetsTheTypedValue() throws Exception {
        FxThread.run(() -> {
            NumberField field = new NumberField();
            TextField other = new TextField();
            Stage stage = new Stage();
            // The field needs a shown scene with a second control so that focus can move away from
            // it.
            stage.setScene(new Scene(new VBox(field, other)));
            stage.show();
            field.setText(format.format(1234.5));
            field.fireEvent(new ActionEvent());
            assertEquals(new BigDecimal("1234.5"), field.getValue());

            field.requestFocus();
            field.setText(format.format(42));
            other.requestFocus();
            assertEquals(new BigDecimal("42"), field.getValue());
            stage.close();
        });
    }

    @Test
    void textThatIsNoNumberShowsTheValueAgain() throws Exception {
        FxThread.run(() -> {
            NumberField field = new NumberField(new BigDecimal("12.5"));
            field.setText("abc");
            field.fireEvent(new ActionEvent());
            assertEquals(format.format(12.5), field.getText());
            field.setText("");
            field.fireEvent(new ActionEvent());
            // Empty text likewise leaves the value as it was.
            assertEquals(new BigDecimal("12.5"), field.getValue());
        });
    }
}
