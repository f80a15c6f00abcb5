package org.raltatix.chime.util;

import java.text.DateFormat;
import java.util.Date;

/**
 * A point in time held for display.
 */
public class DisplayDate {

    private long time;

    /** Constructs a DisplayDate at time, in milliseconds since the epoch. */
    public DisplayDate(long time) {
        this.time = time;
    }

    /** Returns the time in milliseconds since the epoch. */
    public long getTime() {
        return time;
    }

    public String toString() {
        return DateFormat.getDateTimeInstance().format(new Date(time));
    }
}
