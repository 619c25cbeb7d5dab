package app.util;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class ValueChangeListener implements ChangeListener<Object> {

    final NumberField owner;

    ValueChangeListener(NumberField outerInstance) {
        this.owner = outerInstance;
    }

    @Override
    public void changed(ObservableValue<? extends Object> ov, Object oldValue, Object newValue) {
        // A new value is shown in the field, formatted with the field's format.
        owner.setText(owner.format.format(newValue));
    }
}
