package org.raltatix.chime.swingx;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A one-row table of column totals, placed below a main table.  It shares the
 * main table's column model, so its columns line up with the main table's;
 * each cell shows the sum of the Number values in that column of the main
 * table, and stays blank when the column has none.
 */
public class TotalRow extends JTable {
    static final long serialVersionUID = -7015624417728053361L;

    private JTable table;

    public TotalRow(JTable mainTable) {
        super(new TotalModel(mainTable.getModel()), mainTable.getColumnModel());
        table = mainTable;
    }

    /**
     * @param column a view column index, the same in this table and the main
     *        table
     * @return the total of the column; null when it holds no Number
     */
    public Object getTotalAt(int column) {
        return getValueAt(0, column);
    }

    public Object getColumnIdentifier(int column) {
        return Tables.getColumnIdentifier(table, column);
    }

    private static class TotalModel extends AbstractTableModel implements TableModelListener {
        static final long serialVersionUID = 2630541988290563120L;

        private TableModel model;

        TotalModel(TableModel mainModel) {
            model = mainModel;
            model.addTableModelListener(this);
        }

        public int getRowCount() {
            return 1;
        }

        public int getColumnCount() {
            return model.getColumnCount();
        }

        /**
         * Integer, Long, Short and Byte values add up to a Long; any other
         * Number makes the total a Double.
         */
        public Object getValueAt(int row, int column) {
            boolean found = false;
            boolean integral = true;
            long longTotal = 0;
            double total = 0;
            int len = model.getRowCount();
            for (int r = 0; r < len; r++) {
                Object value = model.getValueAt(r, column);
                if (value instanceof Number) {
                    Number n = (Number) value;
                    found = true;
                    if ((n instanceof Integer) || (n instanceof Long) || (n instanceof Short) || (n instanceof Byte)) {
                        longTotal += n.longValue();
                    } else {
                        integral = false;
                    }
                    total += n.doubleValue();
                }
            }
            if (!found) {
                return null;
            }
            return integral ? (Object) Long.valueOf(longTotal) : (Object) Double.valueOf(total);
        }

        public void tableChanged(TableModelEvent e) {
            fireTableDataChanged();
        }
    }
}
