package org.raltatix.chime;

/**
 * The tests a ColumnTestDescription applies to its column. ColumnTestDescription stores the
 * constant's name.
 */
public enum TestType {
    NON_BLANK
}
