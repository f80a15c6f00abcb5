package org.raltatix.chime.util;

import java.io.Serializable;

/**
 * Holds the description of the units a value is displayed in.
 */
public class DisplayUnits {

    private DisplayUnits() {}

    /**
     * Describes the display units of a column. A bean, so that bean persistence can store it.
     */
    public static class Description implements Serializable {

        static final long serialVersionUID = 3316406946316412470L;

        public Description() {
        }

        /** Copy constructor. */
        public Description(Description d) {
        }

        public String toString() {
            return getClass().getName() + "[]";
        }
    }
}
