/*
 * Exercises XTableModel's keyed setData, where a UniqueKey on column 0 matches incoming rows to
 * existing ones. Each column Accumulator collects the values fed to a cell together with the time
 * passed to setData. History records each value as "value@time" in a list, so a row dump shows
 * exactly which calls fed which cell. The tests cover updating, inserting and deleting by key,
 * pausing accumulation, replacing rows outright when the key has no fields, keeping attached data
 * aligned as the row count changes, and adding a column beside accumulated ones.
 */
package org.raltatix.chime.swingx;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.jupiter.api.Test;

import org.raltatix.chime.util.Accumulator;
import org.raltatix.chime.util.Strings;
import org.raltatix.chime.util.UniqueKey;

/**
 * Keyed updates of XTableModel and the accumulated columns they feed.
 */
class XTableModelTest {

    /** Keeps every value fed to a cell as "value@time". */
    static class History implements Accumulator {
        /**
         * Returns the same accumulator and the same list instead of copies, so any copy the model
         * takes shares state with the original.
         */
        public Accumulator copy() { return this; }
        public Object copy(Object accumulation) { return accumulation; }
        /**
         * Each cell's accumulation starts as an empty list, which is why an accumulated cell dumps
         * as "[...]".
         */
        public Object create() { return new ArrayList<Object>(); }
        @SuppressWarnings("unchecked")
        public void accumulate(Object accumulation, Object value, long timeMillis) {
            ((List<Object>) accumulation).add(value + "@" + timeMillis);
        }
    }

    /**
     * Three rows keyed by column 0 and fed at time 100, so the qty cells start as [1@100], [2@100]
     * and [3@100].
     */
    private static XTableModel accumulatedModel() {
        XTableModel model = new XTableModel(new Object[] { "id", "qty" }, 0);
        model.putColumnAccumulator("qty", new History());
        model.setData(new Object[][] { { "a", 1 }, { "b", 2 }, { "c", 3 } }, new UniqueKey(0), 100);
        return model;
    }

    @Test
    void keyedSetDataUpdatesInsertsAndDeletesRowsFeedingAccumulators() {
        XTableModel model = accumulatedModel();
        // New rows d, b, a arrive at time 200. As asserted below, a and b keep their places and
        // gain 10@200 and 20@200, c is removed, and d is appended last with [4@200]. The result is
        // ordered a, b, d, not the incoming order.
        model.setData(new Object[][] { { "d", 4 }, { "b", 20 }, { "a", 10 } }, new UniqueKey(0), 200);

        assertEquals(3, model.getRowCount());
        assertEquals("0) a, [1@100, 10@200]", Tables.getRowDump(model, 0));
        assertEquals("1) b, [2@100, 20@200]", Tables.getRowDump(model, 1));
        // The model's own dump adds a line for attached data, while Tables.getRowDump shows only
        // the cells.
        assertEquals("2) d, [4@200]" + Strings.NEWLINE + "    attached: null", model.getRowDump(2));
    }

    @Test
    void keylessDataIsReplacedAndPausedRowsKeepTheirAccumulations() {
        XTableModel model = accumulatedModel();
        final List<TableModelEvent> events = new ArrayList<TableModelEvent>();
        model.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                events.add(e);
            }
        });

        // Paused: a row that leaves and comes back under its key gets its accumulation back.
        model.setAccumulating(false);
        // Only b remains. Its list stays [2@100] because the paused model does not record 5@300.
        model.setData(new Object[][] { { "b", 5 } }, new UniqueKey(0), 300);
        assertEquals("0) b, [2@100]", Tables.getRowDump(model, 0));
        // a returns at 400 with [1@100], so the model kept the accumulation of a row dropped while
        // paused. a is placed after b, at index 1.
        model.setData(new Object[][] { { "a", 6 }, { "b", 7 } }, new UniqueKey(0), 400);
        assertEquals("1) a, [1@100]", Tables.getRowDump(model, 1));
        // A row added while paused starts empty and accumulates once accumulation resumes.
        model.addRow(new Object[] { "d", 8 });
        assertEquals("2) d, []", Tables.getRowDump(model, 2));
        model.setAccumulating(true);
        // With accumulation on again, d's first entry is 9@450: the 8 from addRow was never
        // recorded.
        model.setData(new Object[][] { { "d", 9 } }, new UniqueKey(0), 450);
        assertEquals("0) d, [9@450]", Tables.getRowDump(model, 0));

        // A key without fields replaces the rows outright with one whole-table event.
        events.clear();
        model.setData(new Object[][] { { "z", 9 } }, new UniqueKey(), 500);
        assertEquals(1, events.size());
        assertEquals(TableModelEvent.UPDATE, events.get(0).getType());
        // A lastRow of Integer.MAX_VALUE is how TableModelEvent marks every row as changed.
        assertEquals(Integer.MAX_VALUE, events.get(0).getLastRow());
        // The qty cell holds a plain 9, not a list, so an outright replacement does not go through
        // the accumulators.
        assertEquals("0) z, 9", Tables.getRowDump(model, 0));
    }

    @Test
    void sizedModelKeepsAttachedDataAlignedAndSkipsUnnamedColumns() {
        // Two rows and one column, whose default name is "A", as in DefaultTableModel.
        XTableModel model = new XTableModel(2, 1);
        assertEquals(2, model.getRowCount());
        assertEquals("A", model.getColumnName(0));
        model.setAttachedDataAt(1, "x");
        model.setRowCount(3);
        assertNull(model.getAttachedDataAt(2));
        // Shrinking then growing shows that attached data removed with row 1 does not come back
        // when the row is recreated.
        model.setRowCount(1);
        model.setRowCount(2);
        assertNull(model.getAttachedDataAt(1));
        // Three values on a two-row model make a third row. That row's attached data reads null,
        // so the attached data grew with the rows.
        model.addColumn("b", new Object[] { 1, 2, 3 });
        assertNull(model.getAttachedDataAt(2));
        assertNull(model.getColumnIdentifier("c"));
        assertEquals(1, model.findColumnName("b"));
    }

    @Test
    void unnamedColumnAddedBesideAnAccumulatedOne() {
        XTableModel model = accumulatedModel();
        // The unnamed column is at index 2 and "sum" at index 3, which is why each data row has
        // four values.
        model.setColumnCount(3);
        model.addColumn("sum");
        model.putColumnAccumulator("sum", new History());
        model.setAccumulating(false);
        model.setData(new Object[][] { { "a", 5, 0, 1 } }, new UniqueKey(0), 200);
        model.setData(new Object[][] { { "a", 6, 0, 1 }, { "b", 7, 0, 1 } }, new UniqueKey(0), 300);
        // b is removed at 200 and returns at 300 with its old [2@100]. Paused restoration still
        // works beside an unnamed column and a second accumulated column.
        assertEquals("[2@100]", model.getValueAt(1, 1).toString());
    }
}
