package org.raltatix.chime;

import java.io.Serializable;

/**
 * The view settings of a column description.
 * It holds no properties; it is a bean (public no-arg constructor) so that java.beans
 * persistence can write and read it as part of a ColumnDescription.
 */
public class ColumnView implements Serializable {
    static final long serialVersionUID = 2959270998027848877L;

    public ColumnView() {
    }

    /**
     * Copy constructor used by ColumnDescription's deep copy; with no properties there is nothing
     * to copy, but the copy is a separate object.
     */
    public ColumnView(final ColumnView src) {
    }

    public String toString() {
        return getClass().getName() + "[]";
    }
}
