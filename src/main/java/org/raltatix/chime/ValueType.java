package org.raltatix.chime;

/**
 * The kinds of value a column holds. ColumnDescription stores the constant's name, so the names
 * are part of the saved format and must not change.
 */
public enum ValueType {
    NONE, BUCKET, GROUP
}
