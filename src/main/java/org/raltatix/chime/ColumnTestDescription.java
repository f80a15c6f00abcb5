/*
 * Holds a serializable test on a named column: the test type's name, defaulting to NON_BLANK, and
 * an optional array of conditional display format strings. The array is cloned on the way in, on
 * the way out and in the copy constructor, so an instance never shares it with callers or copies.
 */
package org.raltatix.chime;

import java.io.Serializable;
import java.util.Arrays;

import org.raltatix.chime.util.Strings;

public class ColumnTestDescription implements Serializable {
    static final long serialVersionUID = 5191459458955292567L;

    private String columnName;
    /**
     * Stored as a name string; unlike ColumnDescription's setters, setTestType does not check it
     * against TestType.
     */
    private String testType = TestType.NON_BLANK.name();
    private String[] conditionalDisplayFormats;

    public ColumnTestDescription() {
    }

    public ColumnTestDescription(final ColumnTestDescription src) {
        columnName = src.columnName;
        testType = src.testType;
        conditionalDisplayFormats =
            (src.conditionalDisplayFormats == null)
            ? null
            : src.conditionalDisplayFormats.clone();
    }

    public String getColumnName() { return columnName; }
    public void setColumnName(final String name) { columnName = name; }

    public String getTestType() { return testType; }
    public void setTestType(final String type) { testType = type; }

    /**
     * Callers never get null: an unset array comes back as the shared empty array, otherwise as a
     * fresh clone they may change freely.
     */
    public String[] getConditionalDisplayFormats() {
        return conditionalDisplayFormats == null
            ? Strings.EMPTY_ARRAY
            : conditionalDisplayFormats.clone();
    }
    public void setConditionalDisplayFormats(final String[] formats) {
        conditionalDisplayFormats = formats == null ? null : formats.clone();
    }

    public String toString() {
        final StringBuilder buf = new StringBuilder();
        buf.append(ColumnTestDescription.class.getName());
        buf.append("[columnName = ");
        buf.append(columnName);
        buf.append(", testType = ");
        buf.append(testType);
        buf.append(", conditionalDisplayFormats = ");
        // Reads the field directly, so an unset array prints as "null" rather than "[]".
        buf.append(Arrays.toString(conditionalDisplayFormats));
        buf.append(']');
        return buf.toString();
    }
}
