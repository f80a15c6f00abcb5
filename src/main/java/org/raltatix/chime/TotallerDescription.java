package org.raltatix.chime;

import java.io.Serializable;

/**
 * How a column description's values are totalled.
 * It holds no properties; it is a bean (public no-arg constructor) so that java.beans
 * persistence can write and read it as part of a ColumnDescription.
 */
public class TotallerDescription implements Serializable {
    static final long serialVersionUID = -2559746805722798541L;

    public TotallerDescription() {
    }

    /**
     * Copy constructor used by ColumnDescription's deep copy; with no properties there is nothing
     * to copy, but the copy is a separate object.
     */
    public TotallerDescription(final TotallerDescription src) {
    }

    public String toString() {
        return getClass().getName() + "[]";
    }
}
