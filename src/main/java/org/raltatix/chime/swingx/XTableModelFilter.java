package org.raltatix.chime.swingx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import org.raltatix.chime.util.TableSortCriteria;

/**
 * A TableModel view over an {@link XTableModel}.  Row i of the filter is row
 * <code>rows[i]</code> of the data model; columns are the data model's own.
 * The filter follows the data model's changes, and keeps the rows in the
 * order of its sort criteria.
 */
public class XTableModelFilter extends AbstractTableModel implements TableModelListener {

    static final long serialVersionUID = -6470337021875914376L;

    protected XTableModel model;
    /** view row to data model row */
    protected int[] rows;
    protected TableSortCriteria[] criteria = new TableSortCriteria[0];
    /**
     * Old view row to new view row (-1 when the row is gone).  It is non-null
     * only while the event of a reordering is dispatched, so the table can
     * carry its selection over.
     */
    private transient int[] movedRows;

    public XTableModelFilter(XTableModel dataModel) {
        model = dataModel;
        model.addTableModelListener(this);
        buildRows();
    }

    public XTableModel getDataModel() {
        return model;
    }

    int[] getMovedRows() {
        return movedRows;
    }

    /**
     * Orders the rows by the criteria, index 0 first.  Comparable values of
     * the same class sort in their natural order, other values by their
     * string; null sorts first.  Criteria that name no column of the data
     * model are skipped.  The order holds when the data model changes, until
     * the next call.
     */
    public void sort(TableSortCriteria[] sortCriteria) {
        criteria = sortCriteria;
        int[] previous = rows;
        buildRows();
        fireRowsMoved(previous);
    }

    /**
     * Without sort criteria the data model's event is passed on with the same
     * rows.  With criteria the rows are sorted again, and the event reports a
     * change of all rows while the rows that stay are tracked in movedRows.
     */
    public void tableChanged(TableModelEvent e) {
        int first = e.getFirstRow();
        int last = e.getLastRow();

        if (first == TableModelEvent.HEADER_ROW) {
            buildRows();
            fireTableStructureChanged();
            return;
        }

        int[] previous = rows;
        buildRows();

        if (criteria.length == 0) {
            fireTableChanged(new TableModelEvent(this, first, last, e.getColumn(), e.getType()));
        } else if (last == Integer.MAX_VALUE) {
            fireTableDataChanged();
        } else {
            // Data rows at or after an insertion or a deletion have moved.
            int n = last - first + 1;
            int[] current = new int[previous.length];
            for (int v = 0; v < previous.length; v++) {
                int d = previous[v];
                if (d >= first) {
                    if (e.getType() == TableModelEvent.INSERT) {
                        d += n;
                    } else if (e.getType() == TableModelEvent.DELETE) {
                        d = (d <= last) ? -1 : d - n;
                    }
                }
                current[v] = d;
            }
            fireRowsMoved(current);
        }
    }

    private void fireRowsMoved(int[] previous) {
        int[] viewRows = new int[rows.length];
        for (int v = 0; v < rows.length; v++) {
            viewRows[rows[v]] = v;
        }
        movedRows = new int[previous.length];
        for (int v = 0; v < previous.length; v++) {
            movedRows[v] = (previous[v] < 0) ? -1 : viewRows[previous[v]];
        }
        fireTableDataChanged();
        movedRows = null;
    }

    private void buildRows() {
        int count = model.getRowCount();
        List<Integer> list = new ArrayList<Integer>(count);
        for (int i = 0; i < count; i++) {
            list.add(i);
        }

        final int[] columns = new int[criteria.length];
        for (int i = 0; i < criteria.length; i++) {
            columns[i] = model.findColumnIdentifier(criteria[i].getColumnIdentifier());
        }

        if (criteria.length > 0) {
            // The sort is stable, so rows that compare equal keep the data model's order.
            Collections.sort(list, new Comparator<Integer>() {
                public int compare(Integer r1, Integer r2) {
                    for (int i = 0; i < columns.length; i++) {
                        if (columns[i] < 0) {
                            continue;
                        }
                        int cmp = compareValues(model.getValueAt(r1, columns[i]), model.getValueAt(r2, columns[i]));
                        if (cmp != 0) {
                            return criteria[i].isAscending() ? cmp : -cmp;
                        }
                    }
                    return 0;
                }
            });
        }

        rows = new int[count];
        for (int i = 0; i < count; i++) {
            rows[i] = list.get(i);
        }
    }

    @SuppressWarnings("unchecked")
    private static int compareValues(Object a, Object b) {
        if (a == null) {
            return (b == null) ? 0 : -1;
        }
        if (b == null) {
            return 1;
        }
        if ((a instanceof Comparable) && (a.getClass() == b.getClass())) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    public int getRowCount() {
        return rows.length;
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    @Override
    public Class getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(rows[row], column);
    }

    public Object getValueAt(int row, int column) {
        return model.getValueAt(rows[row], column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, rows[row], column);
    }
}
