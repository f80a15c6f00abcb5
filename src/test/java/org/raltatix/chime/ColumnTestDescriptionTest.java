/*
 * Checks that ColumnTestDescription keeps private copies of its conditional display formats: it
 * starts with the shared empty array and the NON_BLANK test type, neither the caller's array nor
 * the returned array reaches the stored one, the copy constructor copies the formats, and null
 * resets them to the empty array.
 */
package org.raltatix.chime;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.raltatix.chime.util.Strings;

public class ColumnTestDescriptionTest {

    @Test
    public void formatsAreCopiedInAndOut() {
        final ColumnTestDescription d = new ColumnTestDescription();
        assertSame(Strings.EMPTY_ARRAY, d.getConditionalDisplayFormats());
        assertEquals("NON_BLANK", d.getTestType());

        final String[] formats = {"red", "green"};
        d.setColumnName("cpu");
        d.setConditionalDisplayFormats(formats);
        formats[0] = "blue";
        d.getConditionalDisplayFormats()[1] = "blue";
        assertArrayEquals(new String[] {"red", "green"}, d.getConditionalDisplayFormats());

        // Changing d after this point must leave the copy's column name and formats as they were.
        final ColumnTestDescription copy = new ColumnTestDescription(d);
        d.setConditionalDisplayFormats(new String[] {"gray"});
        assertEquals("cpu", copy.getColumnName());
        assertArrayEquals(new String[] {"red", "green"}, copy.getConditionalDisplayFormats());
        d.setConditionalDisplayFormats(null);
        assertSame(Strings.EMPTY_ARRAY, d.getConditionalDisplayFormats());
    }
}
