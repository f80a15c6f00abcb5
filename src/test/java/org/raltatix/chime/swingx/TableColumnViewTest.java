/*
 * View columns hold TableColumnView objects that name model columns. A value repeated from the row
 * above shows blank, a date shows the time since the previous row, grouping follows the sorted
 * order shown, and an empty value keeps the look of the viewed column. The text helper has the
 * table prepare a cell's renderer and reads the label's text.
 */
package org.raltatix.chime.swingx;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.raltatix.chime.util.TableSortCriteria;

/**
 * TableColumnView cells drawn by TableColumnView.Renderer in an XTable.
 */
class TableColumnViewTest {

    private static String text(XTable table, int row, int column) {
        return ((JLabel) table.prepareRenderer(table.getCellRenderer(row, column), row, column)).getText();
    }

    @Test
    void repeatedValuesShowBlankAndDatesShowTheDurationSincePreviousRow() {
        // group and sub are compared; when shows the time since the row before.
        TableColumnView group = new TableColumnView(0, 1);
        TableColumnView when = new TableColumnView(2);
        // 3723004 ms is 3600000 + 120000 + 3000 + 4, that is 1 h 2 min 3 s 4 ms, and 86400000 ms
        // is one day.
        long t = 1000000000000L;
        Object[][] rows = {
            { "A", 1, new Date(t), group, when },
            { "A", 1, new Date(t + 3723004L), group, when },
            { "A", 2, new Date(t + 3723004L), group, when },
            { "B", 2, new Date(t + 3723004L + 86400000L), group, when },
        };
        XTable table = new XTable(new XTableModel(rows, new Object[] { "group", "sub", "time", "groupView", "timeView" }));
        table.getColumn("groupView").setCellRenderer(new TableColumnView.Renderer());
        table.getColumn("timeView").setCellRenderer(new TableColumnView.Renderer());

        assertEquals("A", text(table, 0, 3));
        // Row 1 repeats A and 1 in both compared columns, so it is blank; row 2 differs in sub, so
        // A shows again.
        assertEquals("", text(table, 1, 3));
        assertEquals("A", text(table, 2, 3));
        assertEquals("B", text(table, 3, 3));

        // Row 0 has no earlier row, so it shows nothing; row 2 has the same time as row 1, giving
        // 0 ms.
        assertEquals("", text(table, 0, 4));
        assertEquals("1 h 2 min 3 s 4 ms", text(table, 1, 4));
        assertEquals("0 ms", text(table, 2, 4));
        assertEquals("1 d", text(table, 3, 4));
    }

    @Test
    void groupingComparesDisplayedRowsAndAnEmptyCellStaysBlank() {
        TableColumnView group = new TableColumnView(0);
        Object[][] rows = { { "A", group }, { "B", group }, { "A", group }, { "C", null } };
        XTable table = new XTable(new XTableModel(rows, new Object[] { "group", "groupView" }));
        table.getColumn("groupView").setCellRenderer(new TableColumnView.Renderer());

        ((XTableModelFilter) table.getModel()).sort(new TableSortCriteria[] { new TableSortCriteria("group", true) });
        assertEquals("A", text(table, 0, 1));
        assertEquals("", text(table, 1, 1));
        assertEquals("B", text(table, 2, 1));
        assertEquals("", text(table, 3, 1));
    }

    @Test
    void anEmptyValueIsDrawnByTheRendererOfTheViewedModelColumn() {
        // The view shows model column 1, which is then removed from the table's columns; the null
        // value still gets empty text and the right alignment checked below.
        TableColumnView port = new TableColumnView(1);
        Object[][] rows = { { port, 80 }, { port, null } };
        XTable table = new XTable(new XTableModel(rows, new Object[] { "portView", "port" }));
        table.getColumn("portView").setCellRenderer(new TableColumnView.Renderer());
        table.removeColumn(table.getColumn("port"));

        JLabel label = (JLabel) table.prepareRenderer(table.getCellRenderer(1, 0), 1, 0);
        assertEquals("", label.getText());
        assertEquals(JLabel.RIGHT, label.getHorizontalAlignment());
    }
}
