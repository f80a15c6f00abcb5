package org.raltatix.chime.util;

/**
 * Marks a value type that holds a number, so that it sorts like one.
 */
public interface Numeric {
}
