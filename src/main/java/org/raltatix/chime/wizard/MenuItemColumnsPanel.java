/*
 * Edits the list of new columns of one menu item and publishes that item to the wizard so the
 * later column panels can find it. Column state lives in wizard properties keyed by Pair objects:
 * MENU_ITEM_KEY holds the current menu item, and each specified column gets a nested key built
 * from SPECIFIED_KEY, the menu item and the column name. setObject must run before the substep
 * panels are created, since they read MENU_ITEM_KEY in their field initializers and throw when it
 * is absent.
 */
package org.raltatix.chime.wizard;

import java.util.Arrays;

import org.raltatix.chime.ColumnDescription;
import org.raltatix.chime.DisplayDescription;
import org.raltatix.chime.MenuItemDescription;
import org.raltatix.chime.resources.ChimeText;
import org.raltatix.chime.util.Objects;
import org.raltatix.chime.util.Pair;
import org.raltatix.chime.util.Test;

/**
 * Wizard panel used to set columns in a menu item description.
 *
 * @see MenuItemDescription
 */
public class MenuItemColumnsPanel extends ColumnsPanel {

    static final long serialVersionUID = -3388932404238148200L;

    static final Pair<Class, String> SPECIFIED_KEY =
	new Pair(MenuItemColumnsPanel.class, "SPECIFIED");

    static final Pair<Class, String> SPECIFY_KEY =
	new Pair(MenuItemColumnsPanel.class, "SPECIFY");

    static final Pair<Class, String> MENU_ITEM_KEY =
	new Pair(MenuItemColumnsPanel.class, "MENU_ITEM");

    private MenuItemDescription menuItem;

    /**
     * For a menu item m and column "name" the key is Pair(SPECIFIED_KEY, Pair(m, "name")), so the
     * menu item is part of every specified-column key, not just the column name.
     */
    static Object getSpecifiedColumnKey(MenuItemDescription menuItem, String columnName) {
	return new Pair(SPECIFIED_KEY, new Pair(menuItem, columnName));
    }

    /**
     * Accepts any specified-column key for the given menu item whatever its column name, by
     * unwrapping the outer pair and comparing the inner pair's first member with Objects.equals;
     * any other object fails.
     */
    static Test<Object> getSpecifiedColumnTest(final MenuItemDescription menuItem) {
	Test<Object> keyTest = new Test<Object>() {
	    public boolean pass(Object o) {
		if (o instanceof Pair) {
		    Pair pair = (Pair) o;
		    if (pair.getFirst().equals(SPECIFIED_KEY)) {
			o = pair.getSecond();
			if (o instanceof Pair) {
			    pair = (Pair) o;
			    if (Objects.equals(pair.getFirst(), menuItem)) {
				return true;
			    }
			}
		    }
		}
		return false;
	    }
	};
	return keyTest;
    }

    public MenuItemColumnsPanel(Wizard<DisplayDescription> wizard,
				MenuItemDescription d) {
	super(wizard);
	menuItem = d;
    }

    protected Object getSpecifiedKey(String columnName) {
	return getSpecifiedColumnKey(menuItem, columnName);
    }

    protected Object getSpecifyKey() {
	return SPECIFY_KEY;
    }

    protected ColumnDescription[] getColumns() {
	return menuItem.getNewColumns();
    }

    protected void setColumns(ColumnDescription[] c) {
	menuItem.setNewColumns(c);
    }

    protected void changeColumnName(String oldName, String newName) {
	menuItem.changeColumnName(oldName, newName);
    }

    protected int getMinimumColumnCount() {
	return 1;
    }

    protected String getFirstTip() {
	return ChimeText.MENU_ITEM_COLUMNS_TIP1;
    }

    /**
     * Storing the menu item here, after the superclass has handled the description, is what lets
     * the tuple, view and data panels find it when they are built.
     */
    public void setObject(DisplayDescription d) {
	super.setObject(d);
	getWizard().putProperty(MENU_ITEM_KEY, menuItem);
    }

    /**
     * Calling setObject again stores the replacement menu item under MENU_ITEM_KEY for the substep
     * panels.
     */
    public void setMenuItem(MenuItemDescription d) {
	menuItem = d;
	setObject(getObject());
    }

    /**
     * Clear all specified column properties from the given wizard.
     */
    static void clearSpecifiedColumns(Wizard<DisplayDescription> wizard) {
	// Unlike getSpecifiedColumnTest, this checks only the SPECIFIED_KEY marker, so keys for every
	// menu item and every column name are removed.
	Test<Object> removedKeyTest = new Test<Object>() {
	    public boolean pass(Object o) {
		if (o instanceof Pair) {
		    Pair pair = (Pair) o;
		    if (pair.getFirst().equals(SPECIFIED_KEY)) {
			return true;
		    }
		}
		return false;
	    }
	};
	wizard.clearProperties(removedKeyTest);
    }

    public boolean isNextEnabled() {
	return isCycleSteps();
    }

    /**
     * Edits the new columns of the given menu item; its substeps set the properties, then the
     * data, of each column not yet specified.
     */
    public static class Step extends AbstractWizardStep<DisplayDescription> {

	private MenuItemDescription menuItem;

	public Step(MenuItemDescription d) {
	    super(Arrays.<WizardStep<DisplayDescription>>asList(
				new MenuItemColumnPropertiesPanel.Step(),
				new MenuItemColumnDataPanel.Step()));
	    menuItem = d;
	}

	public WizardPanel<DisplayDescription> createPanel(
						Wizard<DisplayDescription> wizard,
						Object arg) {
	    return new MenuItemColumnsPanel(wizard, menuItem);
	}

	public String getLabelText() {
	    return ChimeText.SET_NEW_COLUMNS_STEP;
	}
    }
}
