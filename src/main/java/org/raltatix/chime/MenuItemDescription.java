package org.raltatix.chime;

/**
 * The description of a menu item and the new columns it adds.
 */
public class MenuItemDescription {

    private ColumnDescription[] newColumns = ColumnDescription.EMPTY_ARRAY;

    /**
     * Returns the new columns themselves, not copies, so callers edit them in place.
     */
    public ColumnDescription[] getNewColumns() {
        return newColumns;
    }

    public void setNewColumns(final ColumnDescription[] columns) {
        newColumns = columns;
    }

    /**
     * Hands the rename to every new column, so references to oldName follow it; the renamed
     * column's own name is set by the caller.
     */
    public void changeColumnName(final String oldName, final String newName) {
        for (ColumnDescription column : newColumns) {
            column.changeColumnName(oldName, newName);
        }
    }
}
