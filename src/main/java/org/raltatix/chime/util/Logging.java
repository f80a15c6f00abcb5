package org.raltatix.chime.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logging helpers.
 */
public class Logging {

    private Logging() { }

    /** Logs each item at the level, as "label[i]: item". */
    public static void logIterable(Logger l, Level lv, Iterable<?> items, String label) {
        int i = 0;
        for (Object item : items) {
            l.log(lv, label + "[" + i++ + "]: " + item);
        }
    }
}
