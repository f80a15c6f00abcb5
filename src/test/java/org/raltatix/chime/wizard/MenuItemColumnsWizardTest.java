/*
 * Drives the menu item columns wizard step by clicking its Swing controls. Columns are added,
 * removed and renamed on the columns panel. The test then moves through the tuple, view and data
 * panels for each column and finishes. It checks when Next and Finish are enabled, and what the
 * menu item holds as its new columns at the end.
 */
package org.raltatix.chime.wizard;

import static org.junit.jupiter.api.Assertions.*;
import static org.raltatix.chime.wizard.WizardTest.button;
import static org.raltatix.chime.wizard.WizardTest.find;

import java.util.Arrays;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;
import org.raltatix.chime.ColumnDescription;
import org.raltatix.chime.DisplayDescription;
import org.raltatix.chime.MenuItemDescription;
import org.raltatix.chime.util.resources.Text;

class MenuItemColumnsWizardTest {

    /**
     * Types a name, picks a type and clicks Add, as a user would.
     */
    private static void add(ColumnsPanel p, String name, ColumnType type) {
        p.nameField.setText(name);
        p.typeBox.setSelectedItem(type);
        p.addButton.doClick();
    }

    /**
     * Joins the column's fields with spaces; the last item only records whether a column view is
     * set.
     */
    private static String describe(ColumnDescription c) {
        return c.getName() + " " + c.getTupleMember() + " " + c.getTupleIndex() + " "
            + c.getSourceColumnName() + " " + c.getDisplayFormat() + " " + (c.getColumnView() != null);
    }

    @Test
    void specifiesTupleAndViewColumns() {
        MenuItemDescription menuItem = new MenuItemDescription();
        Wizard<DisplayDescription> w = new Wizard<DisplayDescription>(
            Arrays.<WizardStep<DisplayDescription>>asList(new MenuItemColumnsPanel.Step(menuItem)),
            new DisplayDescription());
        JButton next = button(w, Text.NEXT);
        JButton finish = button(w, Text.FINISH);

        ColumnsPanel columns = find(w, ColumnsPanel.class);
        // Next stays disabled while there are no columns.
        assertFalse(next.isEnabled());
        // A whitespace-only name adds no column to the menu item.
        add(columns, " ", ColumnType.TUPLE);
        assertEquals(0, menuItem.getNewColumns().length);
        add(columns, "a", ColumnType.TUPLE);
        columns.columnList.setSelectedIndex(0);
        columns.removeButton.doClick();
        assertEquals(1, menuItem.getNewColumns().length);
        add(columns, "b", ColumnType.VIEW);
        // Next becomes enabled once there are unspecified columns to visit.
        assertTrue(next.isEnabled());

        // Column a is of type TUPLE, so Next opens the tuple column panel for it.
        next.doClick();
        TupleColumnPanel tuple = find(w, TupleColumnPanel.class);
        // Next and Finish stay disabled until both index and member are filled in.
        assertFalse(next.isEnabled());
        assertFalse(finish.isEnabled());
        tuple.indexField.setText("2");
        tuple.memberField.setText("m");
        assertTrue(next.isEnabled());
        next.doClick();
        find(w, ColumnDataPanel.class).formatField.setText("%d");
        next.doClick();

        // After a's data panel, the wizard returns to the columns panel before going on to b.
        assertNotNull(find(w, ColumnsPanel.class));
        next.doClick();
        // The view column's source box offers a, the tuple column, as the selection.
        assertEquals("a", find(w, ViewColumnPanel.class).sourceBox.getSelectedItem());
        next.doClick();
        find(w, ColumnDataPanel.class).formatField.setText("%s");
        next.doClick();

        // Both columns are specified; renaming a moves its mark and b's reference with it.
        columns = find(w, ColumnsPanel.class);
        // Next is disabled once every column has been specified.
        assertFalse(next.isEnabled());
        columns.columnList.setSelectedIndex(0);
        columns.nameField.setText("x");
        columns.renameButton.doClick();
        // After renaming a to x, Next stays disabled because the specified mark moves with the
        // column.
        assertFalse(next.isEnabled());
        finish.doClick();

        ColumnDescription[] c = menuItem.getNewColumns();
        assertEquals(2, c.length);
        // Column x keeps member m, index 2 and format %d. It has no source column or view.
        assertEquals("x m 2 null %d false", describe(c[0]));
        // Column b has no member and index -1, references the renamed x, and carries a column
        // view.
        assertEquals("b null -1 x %s true", describe(c[1]));
    }
}
