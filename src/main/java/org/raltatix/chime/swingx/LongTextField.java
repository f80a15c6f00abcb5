package org.raltatix.chime.swingx;

/**
 * An {@link XTextField} that accepts a long integer in the given radix. Validation
 * keeps the typed value, null while the field is empty or invalid.
 */
public class LongTextField extends XTextField {

    static final long serialVersionUID = 7741940128852907340L;

    protected int radix = 10;

    protected Long value;

    public LongTextField() {
        addValidation(Validation.LONG);
    }

    /** Returns the radix of the number, by default 10. */
    public int getRadix() {
        return radix;
    }

    public void setRadix(int radix) {
        this.radix = radix;
    }

    /** Returns the value of the last validation, null if the text was empty or invalid. */
    public Long getLong() {
        return value;
    }

    public void setLong(Long value) {
        this.value = value;
    }
}
