/*
 * Passes each action event from a NumberField, such as pressing Enter in it, to that field's
 * commitText, so the typed text is parsed.
 */
package app.util;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class ActionCommitHandler implements EventHandler<ActionEvent> {

    final NumberField owner;

    ActionCommitHandler(NumberField outerInstance) {
        this.owner = outerInstance;
    }

    @Override
    public void handle(ActionEvent event) {
        owner.commitText();
    }
}
