/*
 * Adapts the shared view-column editor to the menu item that MenuItemColumnsPanel stored in the
 * wizard, reading that item's new columns and building its per-column specified keys; construction
 * fails when no menu item is stored.
 */
package org.raltatix.chime.wizard;

import org.raltatix.chime.ColumnDescription;
import org.raltatix.chime.DisplayDescription;
import org.raltatix.chime.MenuItemDescription;

/**
 * Wizard panel for defining a view column in a menu item description.
 */
public class MenuItemViewColumnPanel extends ViewColumnPanel {

    static final long serialVersionUID = 7762712163634346945L;

    /**
     * Assigned only after the superclass constructor returns, so it is still null while that
     * constructor runs.
     */
    private MenuItemDescription menuItem =
	(MenuItemDescription) getWizard().getProperty(
				MenuItemColumnsPanel.MENU_ITEM_KEY);

    public MenuItemViewColumnPanel(Wizard<DisplayDescription> wizard) {
	super(wizard);
	if (menuItem == null) {
	    throw new IllegalStateException("No menu item set");
	}
    }

    protected Object getSpecifiedKey(String columnName) {
	return MenuItemColumnsPanel.getSpecifiedColumnKey(menuItem, columnName);
    }

    protected Object getSpecifyKey() {
	return MenuItemColumnsPanel.SPECIFY_KEY;
    }

    protected ColumnDescription[] getColumns() {
	return menuItem.getNewColumns();
    }
}
