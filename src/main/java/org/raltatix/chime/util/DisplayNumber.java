package org.raltatix.chime.util;

/**
 * A number held for display.
 */
public interface DisplayNumber extends Numeric {

    /** Returns true when the number has no value to show. */
    boolean isBlank();
}
