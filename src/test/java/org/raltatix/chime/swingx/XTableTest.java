/*
 * Builds XTables over small XTableModels and sorts them by calling the header's XTableSorter
 * listener directly with synthetic clicks. Cells are then read back through the table's view. The
 * table's model is an XTableModelFilter over the data model, so the view shows the sort order
 * while changes go to the data model. Other tests check that the selection follows the sorted rows
 * and only the last selection event is final. Further tests cover Tables.autoAdjustColumnWidth
 * taking the widest of cells, header and totals plus 20, TotalRow summing numbers per displayed
 * column, and Tables.getColumnIdentifier on a plain JTable.
 */
package org.raltatix.chime.swingx;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.junit.jupiter.api.Test;
import org.raltatix.chime.util.TableSortCriteria;

/**
 * Sorting an XTable by header clicks, its selection, its TotalRow and the column width
 * adjustment in Tables.
 */
class XTableTest {

    private static XTableModel model() {
        return new XTableModel(new Object[][] { { "b", 2 }, { "a", 3 }, { "c", 1 } }, new Object[] { "name", "size" });
    }

    /** A left click on the header of a view column, as the header's XTableSorter gets it. */
    private static void click(XTable table, int column) {
        JTableHeader header = table.getTableHeader();
        // The x position is one pixel inside the header rectangle of the view column, so it maps
        // to that column. The event is a single left click that is not a popup trigger.
        MouseEvent e = new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0L, 0,
                header.getHeaderRect(column).x + 1, 1, 1, false, MouseEvent.BUTTON1);
        // Only XTableSorter listeners are called, so other header listeners, such as the look and
        // feel's own handler, never see the click.
        for (MouseListener l : header.getMouseListeners()) {
            if (l instanceof XTableSorter) {
                l.mouseClicked(e);
            }
        }
    }

    /**
     * Concatenates one view column from top to bottom, for example "abc".
     */
    private static String column(JTable table, int column) {
        StringBuilder buf = new StringBuilder();
        for (int row = 0; row < table.getRowCount(); row++) {
            buf.append(table.getValueAt(row, column));
        }
        return buf.toString();
    }

    @Test
    void headerClicksSortAndReverseAndTheOrderHoldsWhenDataChanges() {
        XTableModel data = model();
        XTable table = new XTable(data);
        assertTrue(table.getModel() instanceof XTableModelFilter);
        assertSame(data, table.getDataModel());

        // The first click on a text column sorts ascending: a, b, c, with sizes 3, 2, 1.
        click(table, 0);
        assertEquals("abc", column(table, 0));
        assertEquals("321", column(table, 1));
        click(table, 0);
        assertEquals("cba", column(table, 0));

        // The new row takes the top place in the descending view without another click, so the
        // filter sorts again when the data changes.
        data.addRow(new Object[] { "d", 0 });
        assertEquals("dcba", column(table, 0));
        // Data model row 1 is unsorted. Renaming "a" to "e" moves it to the top: e, d, c, b with
        // sizes 3, 0, 1, 2.
        data.setValueAt("e", 1, 0); // "a"
        assertEquals("edcb", column(table, 0));
        assertEquals("3012", column(table, 1));
        data.removeRow(0); // "b"
        assertEquals("edc", column(table, 0));
    }

    @Test
    void firstClickDirectionColumnsAndValueOrder() {
        // Numbers start descending, unless the initial sort says otherwise.
        XTable table = new XTable(model());
        // The first click on a number column sorts descending: 3, 2, 1.
        click(table, 1);
        assertEquals("321", column(table, 1));
        table = new XTable(model());
        // An initial sort naming the column with true, as here, makes the first click ascending:
        // 1, 2, 3.
        table.setInitialSort(new TableSortCriteria[] { new TableSortCriteria("size", true) });
        click(table, 1);
        assertEquals("123", column(table, 1));

        // Header positions are view positions; the identifier comes from the data model.
        table.moveColumn(1, 0);
        assertEquals("size", table.getColumnIdentifier(0));
        // After the move, view column 1 holds the names, so this click sorts names and not sizes.
        click(table, 1);
        assertEquals("abc", column(table, 1));

        // Comparable values in natural order, null last when descending, others by their string.
        XTableModel mixed = new XTableModel(new Object[][] { { 10, Locale.FRENCH }, { null, Locale.GERMAN }, { 9, Locale.ENGLISH } },
                new Object[] { "v", "w" });
        table = new XTable(mixed);
        // 10 and 9 compare as Integers, so 10 comes before 9 and not by string. null comes last in
        // this first, descending sort.
        click(table, 0);
        assertEquals("109null", column(table, 0));
        // Locale is not Comparable, so the values sort by their strings "de", "en", "fr",
        // ascending on the first click.
        click(table, 1);
        assertEquals("deenfr", column(table, 1));
    }

    @Test
    void selectedRowsFollowTheSortWithOneFinalEvent() {
        XTableModel data = model();
        final XTable table = new XTable(data);
        table.setRowSelectionInterval(1, 1); // "a"
        final List<String> events = new ArrayList<String>();
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                events.add(e.getValueIsAdjusting() + "/" + table.isSelectionAdjusting());
            }
        });

        // After the sort, "a" is at view row 0 and the selection has moved with it. Every event
        // before the last reports adjusting in both places, so listeners that skip adjusting
        // events see one change.
        click(table, 0);
        assertEquals(0, table.getSelectedRow());
        assertEquals("a", table.getValueAt(0, 0));
        assertTrue(events.size() > 1);
        assertEquals("false/false", events.get(events.size() - 1));
        for (String event : events.subList(0, events.size() - 1)) {
            assertEquals("true/true", event);
        }

        // Removing the selected row leaves no selection rather than moving it to a neighbour.
        data.removeRow(1); // the selected "a"
        assertEquals(-1, table.getSelectedRow());
    }

    @Test
    void columnWidthsMeasureCellsHeaderAndTotals() {
        XTableModel data = new XTableModel(new Object[][] { { "x", 99999, "p" }, { "y", 99999, "q" } },
                new Object[] { "name", "n", "a rather long header name" });
        XTable table = new XTable(data);
        TotalRow totals = new TotalRow(table);

        int cell = table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1).getPreferredSize().width;
        // The total of column n is 99999 + 99999 = 199998, six digits against five, which is why
        // the total renders wider than a cell.
        int total = totals.prepareRenderer(totals.getCellRenderer(0, 1), 0, 1).getPreferredSize().width;
        TableColumn header = table.getColumn("a rather long header name");
        int headerWidth = table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(
                table, header.getHeaderValue(), false, false, 0, 2).getPreferredSize().width;
        assertTrue(total > cell);

        // Column n is widest in its total row, so its width is the total's width plus 20.
        Tables.autoAdjustColumnWidth(table, totals, "n");
        assertEquals(total + 20, table.getColumn("n").getPreferredWidth());
        // This column's header is wider than its cells "p" and "q", so the header width plus 20
        // wins.
        Tables.autoAdjustColumnWidth(table, totals, "a rather long header name");
        assertEquals(headerWidth + 20, header.getPreferredWidth());

        // A column no longer displayed is skipped.
        table.removeColumn(header);
        header.setPreferredWidth(50);
        Tables.autoAdjustColumnWidth(table, totals, "a rather long header name");
        assertEquals(50, header.getPreferredWidth());
    }

    @Test
    void totalRowSumsNumbersPerDisplayedColumn() {
        XTableModel data = model();
        XTable table = new XTable(data);
        TotalRow totals = new TotalRow(table);
        // 2 + 3 + 1 gives a Long 6. The text column has no total.
        assertEquals(6L, totals.getTotalAt(1));
        assertNull(totals.getTotalAt(0));

        // Adding 0.5 turns the total into the Double 6.5.
        data.addRow(new Object[] { "d", 0.5 });
        assertEquals(6.5, totals.getTotalAt(1));

        table.moveColumn(1, 0);
        // TotalRow indexes view columns, so after the move the size total is at column 0.
        assertEquals(6.5, totals.getTotalAt(0));
        assertEquals("size", totals.getColumnIdentifier(0));
    }

    @Test
    void plainTableIdentifierFollowsMovedColumns() {
        JTable plain = new JTable(new DefaultTableModel(new Object[] { "a", "b" }, 1));
        // Moving view column 0 to position 1 leaves "b" at view position 0.
        plain.moveColumn(0, 1);
        assertEquals("b", Tables.getColumnIdentifier(plain, 0));
    }
}
