package org.raltatix.chime;

/**
 * How a column's values are drawn. ColumnDescription stores the constant's name, so the names
 * are part of the saved format and must not change.
 */
public enum RenderingType {
    BAR_GRAPH
}
