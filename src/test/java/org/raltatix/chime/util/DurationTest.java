package org.raltatix.chime.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DurationTest {

    static final long SECOND = 1000L, MINUTE = 60 * SECOND, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    @Test
    void textShowsLargestUnitsUpToTheLimit() {
        // Default: full unit names, at most two units counted from the largest non-zero one.
        assertEquals("1 day 2 hours", new Duration(0, DAY + 2 * HOUR + 3 * SECOND).toString());
        assertEquals("1 day", new Duration(0, DAY + 3 * MINUTE).toString());
        assertEquals("2 minutes 1 second", new Duration(5 * MINUTE, 7 * MINUTE + SECOND).toString());
        assertEquals("0 milliseconds", new Duration(42, 42).toString());
        assertEquals("-1 second", new Duration(SECOND, 0).toString());

        // Unlimited and abbreviated, as a table column view asks for; 400 days = 1 year 1 month 5 days.
        Duration d = new Duration(0, 400 * DAY + 3 * SECOND + 1) {
            public int getMaximumDisplayedUnits() {
                return Integer.MAX_VALUE;
            }

            public boolean isUnitsAbbreviated() {
                return true;
            }
        };
        assertEquals("1 yr 1 mo 5 d 3 s 1 ms", d.toString());
    }
}
