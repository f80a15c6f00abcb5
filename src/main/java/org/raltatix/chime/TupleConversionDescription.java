package org.raltatix.chime;

import java.io.Serializable;

/**
 * How a column description's tuple member value is converted.
 * It holds no properties; it is a bean (public no-arg constructor) so that java.beans
 * persistence can write and read it as part of a ColumnDescription.
 */
public class TupleConversionDescription implements Serializable {
    static final long serialVersionUID = 5097025686882664196L;

    public TupleConversionDescription() {
    }

    /**
     * Copy constructor used by ColumnDescription's deep copy; with no properties there is nothing
     * to copy, but the copy is a separate object.
     */
    public TupleConversionDescription(final TupleConversionDescription src) {
    }

    public String toString() {
        return getClass().getName() + "[]";
    }
}
