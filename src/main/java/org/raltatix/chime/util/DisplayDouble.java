package org.raltatix.chime.util;

import java.io.Serializable;
import java.text.NumberFormat;

/**
 * A double printed through its number format. NaN is blank.
 */
public class DisplayDouble implements DisplayNumber, Serializable {

    static final long serialVersionUID = -2217336620345787351L;

    private double value;

    public DisplayDouble(double value) {
        this.value = value;
    }

    /** Returns the format of the printed value; the default locale's number format. */
    public NumberFormat getNumberFormat() {
        return NumberFormat.getInstance();
    }

    public boolean isBlank() {
        return Double.isNaN(value);
    }

    public String toString() {
        return getNumberFormat().format(value);
    }
}
