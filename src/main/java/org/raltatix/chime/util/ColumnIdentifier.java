package org.raltatix.chime.util;

/**
 * An object that stands for a table column identifier.
 */
public interface ColumnIdentifier {

    /** Returns the column identifier that this object stands for. */
    Object getIdentifier();
}
