package org.raltatix.chime.wizard;

import org.raltatix.chime.DisplayDescription;
import org.raltatix.chime.resources.ChimeText;

/**
 * Wizard step used to set properties for columns in a menu item description.
 * The panel created depends on the column type passed to the step.
 *
 * @see MenuItemDescription
 */
public class MenuItemColumnPropertiesPanel {

    /**
     * Not instantiable; only the nested Step is used.
     */
    private MenuItemColumnPropertiesPanel() {}

    public static class Step extends AbstractWizardStep<DisplayDescription> {

	public WizardPanel<DisplayDescription> createPanel(
						Wizard<DisplayDescription> wizard,
						Object arg) {
	    WizardPanel<DisplayDescription> panel = null;
	    // arg must be a ColumnType; the switch throws NullPointerException on null.
	    ColumnType columnType = (ColumnType) arg;
	    switch (columnType) {
		case TUPLE:
		    panel = new MenuItemTupleColumnPanel(wizard);
		    break;
		case VIEW:
		    panel = new MenuItemViewColumnPanel(wizard);
		    break;
		// Only TUPLE and VIEW columns have a properties panel here.
		default:
		    throw new IllegalArgumentException("Unexpected column type: "
						       + columnType.name());
	    }
	    return panel;
	}

	public String getLabelText() {
	    return ChimeText.SET_NEW_COLUMN_PROPERTIES_STEP;
	}
    }
}
