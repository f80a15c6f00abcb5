package org.raltatix.chime.util;

/**
 * Sorting of one table column: its identifier, its model index and the direction.
 */
public class TableSortCriteria {

    private Object columnIdentifier;
    private boolean ascending;
    private int column = -1;

    public TableSortCriteria(Object columnIdentifier, boolean ascending) {
        this.columnIdentifier = columnIdentifier;
        this.ascending = ascending;
    }

    public Object getColumnIdentifier() {
        return columnIdentifier;
    }

    public boolean isAscending() {
        return ascending;
    }

    /** Returns the model index of the column, or -1 when not set. */
    public int getColumn() {
        return column;
    }

    public void setColumn(int modelIndex) {
        column = modelIndex;
    }
}
