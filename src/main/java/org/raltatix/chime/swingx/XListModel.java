package org.raltatix.chime.swingx;

import javax.swing.ListModel;

/**
 * A list model that may show only part of its elements, and can still
 * search all of them.
 */
public interface XListModel extends ListModel {

    /**
     * Returns the index of the item among all elements, ignoring any
     * filter, or a negative number if it is not there.
     */
    public int unfilteredIndexOf(Object item);
}
