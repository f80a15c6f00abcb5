/*
 * Supplies the column-data step for a menu item's new columns by pointing the shared column-data
 * panel at the menu item that MenuItemColumnsPanel published in the wizard. It builds its
 * specified-column keys with MenuItemColumnsPanel.getSpecifiedColumnKey, so it reads and writes
 * the same wizard properties as the other menu item column panels.
 */
package org.raltatix.chime.wizard;

import org.raltatix.chime.ColumnDescription;
import org.raltatix.chime.DisplayDescription;
import org.raltatix.chime.MenuItemDescription;
import org.raltatix.chime.resources.ChimeText;

/**
 * Wizard panel for setting data values for columns in a menu item description.
 */
public class MenuItemColumnDataPanel extends ColumnDataPanel {

    static final long serialVersionUID = 6070652464695427360L;

    /**
     * Read when the field initializer runs, after the superclass constructor returns; the
     * constructor then rejects null, so this panel can only be built once
     * MenuItemColumnsPanel.setObject has stored the item.
     */
    MenuItemDescription menuItem = (MenuItemDescription)
	getWizard().getProperty(MenuItemColumnsPanel.MENU_ITEM_KEY);

    public MenuItemColumnDataPanel(Wizard<DisplayDescription> wizard) {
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

    protected boolean isValue() {
	return false;
    }

    public static class Step extends AbstractWizardStep<DisplayDescription> {

	public WizardPanel<DisplayDescription> createPanel(
						Wizard<DisplayDescription> wizard,
						Object arg) {
	    return new MenuItemColumnDataPanel(wizard);
	}

	public String getLabelText() {
	    return ChimeText.SPECIFY_NEW_COLUMN_DATA_STEP;
	}
    }
}
