/*
 * Declares an empty Swing panel subclass that adds no behaviour.
 */
package blueprint.ui;

import javax.swing.JPanel;

public class BlueprintView extends JPanel {
}
