package org.raltatix.chime.util;

/**
 * A function giving a number, such as a bound that may change.
 */
public interface FunctionNumber {

    /** Returns the current number. */
    Number getNumber();

    /** Returns a description of the number for messages, or null if it has none. */
    String getDescription();
}
