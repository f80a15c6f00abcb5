package org.raltatix.chime.swingx;

/**
 * An {@link XTextField} that accepts a number. Validation keeps the typed
 * value, null while the field is empty or invalid.
 */
public class NumberTextField extends XTextField {

    static final long serialVersionUID = 2156023989457416829L;

    protected Double number;

    public NumberTextField() {
        addValidation(Validation.NUMBER);
    }

    /** Returns the value of the last validation, null if the text was empty or invalid. */
    public Double getNumber() {
        return number;
    }

    public void setNumber(Double number) {
        this.number = number;
    }
}
