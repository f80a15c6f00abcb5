package org.raltatix.chime.swingx;

/**
 * An {@link XTextField} that accepts an integer in the given radix. Validation
 * keeps the typed value, null while the field is empty or invalid.
 */
public class IntegerTextField extends XTextField {

    static final long serialVersionUID = -3519326843870417263L;

    protected int radix = 10;

    protected Integer value;

    public IntegerTextField() {
        addValidation(Validation.INTEGER);
    }

    /** Returns the radix of the number, by default 10. */
    public int getRadix() {
        return radix;
    }

    public void setRadix(int radix) {
        this.radix = radix;
    }

    /** Returns the value of the last validation, null if the text was empty or invalid. */
    public Integer getInteger() {
        return value;
    }

    public void setInteger(Integer value) {
        this.value = value;
    }
}
