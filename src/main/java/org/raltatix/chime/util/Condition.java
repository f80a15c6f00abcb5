package org.raltatix.chime.util;

/**
 * Represents a condition that either passes or does not, without an argument.
 */
public interface Condition {

    /** Returns true when the condition holds. */
    boolean pass();
}
