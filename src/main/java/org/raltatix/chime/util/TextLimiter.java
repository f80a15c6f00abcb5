package org.raltatix.chime.util;

import java.io.Serializable;

/**
 * A TextValidator that limits the length of a text and the characters it may hold. A character
 * may also be barred from the first position only, such as a digit at the start of a name.
 */
public class TextLimiter implements TextValidator, Serializable {

    static final long serialVersionUID = 4705983616437291538L;

    private int maximumLength;
    /** Null allows every character. */
    private String validCharacters;
    /** Null bars no character from the first position. */
    private String invalidFirstCharacters;

    /**
     * Constructs a TextLimiter allowing at most maximumLength characters from validCharacters
     * (null for any), none of invalidFirstCharacters (null for none) at index 0.
     */
    public TextLimiter(int maximumLength, String validCharacters, String invalidFirstCharacters) {
        this.maximumLength = maximumLength;
        this.validCharacters = validCharacters;
        this.invalidFirstCharacters = invalidFirstCharacters;
    }

    public int getMaximumLength() {
        return maximumLength;
    }

    public boolean isValidAt(char c, int index, int length) {
        if (index == 0 && invalidFirstCharacters != null
                && invalidFirstCharacters.indexOf(c) >= 0) {
            return false;
        }
        return isValid(c);
    }

    public boolean isValid(char c) {
        return validCharacters == null || validCharacters.indexOf(c) >= 0;
    }
}
