package org.raltatix.chime.wizard;

/**
 * The kinds of new column: a TUPLE column takes its value from a tuple member, a VIEW column
 * shows another column.
 */
public enum ColumnType {
    TUPLE, VIEW
}
