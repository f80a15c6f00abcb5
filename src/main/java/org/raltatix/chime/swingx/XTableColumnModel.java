package org.raltatix.chime.swingx;

import javax.swing.table.DefaultTableColumnModel;

import org.raltatix.chime.util.Lists;

/**
 * The column model of a XTable.  Columns are found by identifier with
 * Tables.COLUMN_MATCHER, so a Named column is also found by its name.
 */
public class XTableColumnModel extends DefaultTableColumnModel {
    static final long serialVersionUID = 4392715806332150174L;

    /**
     * @param identifier the column identifier
     * @return the display index of the first matching column, or -1 when no
     *         displayed column matches
     */
    public int getDisplayIndex(Object identifier) {
        return Lists.linearSearch(tableColumns, identifier, Tables.COLUMN_MATCHER);
    }

    public boolean isColumnDisplayed(Object identifier) {
        return getDisplayIndex(identifier) >= 0;
    }
}
