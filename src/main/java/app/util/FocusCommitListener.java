/*
 * Commits a NumberField's text when the field loses focus. Only a change to false calls
 * commitText, and gaining focus does nothing.
 */
package app.util;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class FocusCommitListener implements ChangeListener<Boolean> {

    final NumberField owner;

    FocusCommitListener(NumberField outerInstance) {
        this.owner = outerInstance;
    }

    @Override
    public void changed(ObservableValue<? extends Boolean> ov, Boolean oldValue, Boolean newValue) {
        if (!newValue) {
            owner.commitText();
        }
    }
}
