package org.raltatix.chime.util;

import java.text.MessageFormat;

import org.raltatix.chime.util.resources.FText;

/**
 * The time elapsed between two instants, printed in units from years down to milliseconds.
 * A month counts as 30 days and a year as 365 days.
 */
public class Duration {

    private static final long[] UNIT_MILLIS = {
        365L * 24 * 60 * 60 * 1000, 30L * 24 * 60 * 60 * 1000, 7L * 24 * 60 * 60 * 1000,
        24L * 60 * 60 * 1000, 60L * 60 * 1000, 60L * 1000, 1000L, 1L
    };

    private static final MessageFormat[] UNITS = {
        FText.YEARS, FText.MONTHS, FText.WEEKS, FText.DAYS,
        FText.HOURS, FText.MINUTES, FText.SECONDS, FText.MILLIS
    };

    private static final MessageFormat[] UNITS_ABBR = {
        FText.YEARS_ABBR, FText.MONTHS_ABBR, FText.WEEKS_ABBR, FText.DAYS_ABBR,
        FText.HOURS_ABBR, FText.MINUTES_ABBR, FText.SECONDS_ABBR, FText.MILLIS_ABBR
    };

    private long time;

    /** Constructs the Duration from time1 to time2, in milliseconds. */
    public Duration(long time1, long time2) {
        time = time2 - time1;
    }

    /**
     * Returns how many units are displayed, counted from the largest non-zero one; smaller units
     * are dropped. 2 by default.
     */
    public int getMaximumDisplayedUnits() {
        return 2;
    }

    /** Returns true if units are abbreviated; false by default. */
    public boolean isUnitsAbbreviated() {
        return false;
    }

    /**
     * Example: 1 day, 2 hours and 3 seconds is "1 day 2 hours", with no limit "1 day 2 hours 3
     * seconds"; units of zero are left out, and no time at all is "0 milliseconds".
     */
    public String toString() {
        MessageFormat[] formats = isUnitsAbbreviated() ? UNITS_ABBR : UNITS;
        long rest = Math.abs(time);
        int maxUnits = getMaximumDisplayedUnits();
        String s = null;
        int first = -1;
        for (int i = 0; i < UNIT_MILLIS.length; i++) {
            long n = rest / UNIT_MILLIS[i];
            rest = rest % UNIT_MILLIS[i];
            if (n == 0 || (first >= 0 && i - first >= maxUnits)) {
                continue;
            }
            if (first < 0) {
                first = i;
            }
            String unit = FText.format(formats[i], Long.valueOf(n));
            s = (s == null) ? unit : FText.format(FText.SPACED_PAIR, s, unit);
        }
        if (s == null) {
            s = FText.format(formats[formats.length - 1], Long.valueOf(0));
        }
        if (time < 0) {
            s = FText.format(FText.NEGATIVE_VALUE, s);
        }
        return s;
    }
}
