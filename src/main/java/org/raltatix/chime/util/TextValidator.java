package org.raltatix.chime.util;

/**
 * Decides how long a text may be and which characters it may hold.
 */
public interface TextValidator {

    /** Returns the maximum number of characters. */
    int getMaximumLength();

    /**
     * Returns true if the character is valid at the index, in a text of the given length.
     */
    boolean isValidAt(char c, int index, int length);

    /** Returns true if the character is valid at some position. */
    boolean isValid(char c);
}
