package org.raltatix.chime;

import java.io.Serializable;

/**
 * The condition attached to a column description.
 * It holds no properties; it is a bean (public no-arg constructor) so that java.beans
 * persistence can write and read it as part of a ColumnDescription.
 */
public class ColumnCondition implements Serializable {
    static final long serialVersionUID = 1055480879692223983L;

    public ColumnCondition() {
    }

    /**
     * Copy constructor used by ColumnDescription's deep copy; with no properties there is nothing
     * to copy, but the copy is a separate object.
     */
    public ColumnCondition(final ColumnCondition src) {
    }

    public String toString() {
        return getClass().getName() + "[]";
    }
}
