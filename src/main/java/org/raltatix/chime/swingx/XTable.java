package org.raltatix.chime.swingx;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

import org.raltatix.chime.util.TableSortCriteria;

/**
 * A JTable over an {@link XTableModel}.  Its model is a
 * {@link XTableModelFilter} over the data model, its column model a
 * {@link XTableColumnModel} and its selection model a
 * {@link XTableSelectionModel}.  A click on a column header sorts the rows
 * by that column through a {@link XTableSorter}.
 */
public class XTable extends JTable {
    static final long serialVersionUID = 1858273415940176452L;

    private TableSortCriteria[] initialSort = new TableSortCriteria[0];
    private transient boolean selectionAdjusting = false;

    public XTable(XTableModel model) {
        super(new XTableModelFilter(model), new XTableColumnModel());
        setSelectionModel(new XTableSelectionModel(this));
        setAutoCreateColumnsFromModel(true);
        getTableHeader().addMouseListener(new XTableSorter(this));
    }

    /**
     * @return the data model under the table's XTableModelFilter
     */
    public XTableModel getDataModel() {
        return ((XTableModelFilter) getModel()).getDataModel();
    }

    /**
     * @param column a view column index
     * @return the data model's identifier of that column
     */
    public Object getColumnIdentifier(int column) {
        return getDataModel().getColumnIdentifier(convertColumnIndexToModel(column));
    }

    /**
     * @return the initial sort criteria; an empty array when none are set
     */
    public TableSortCriteria[] getInitialSort() {
        return initialSort;
    }

    public void setInitialSort(TableSortCriteria[] sort) {
        initialSort = sort;
    }

    /**
     * @return true while the table rebuilds its selection after its rows moved
     */
    public boolean isSelectionAdjusting() {
        return selectionAdjusting;
    }

    /**
     * When the filter reorders its rows, the selected rows stay selected at
     * their new places.  Listeners get adjusting events while the selection is
     * rebuilt, then one final event.
     */
    @Override
    public void tableChanged(TableModelEvent e) {
        int[] movedRows = ((XTableModelFilter) getModel()).getMovedRows();
        if (movedRows == null) {
            super.tableChanged(e);
            return;
        }

        int[] selected = getSelectedRows();
        selectionAdjusting = true;
        try {
            super.tableChanged(e);
            for (int i = 0; i < selected.length; i++) {
                int row = selected[i];
                if ((row < movedRows.length) && (movedRows[row] >= 0)) {
                    addRowSelectionInterval(movedRows[row], movedRows[row]);
                }
            }
        } finally {
            selectionAdjusting = false;
        }
        ((XTableSelectionModel) getSelectionModel()).finishSelection();
    }
}
