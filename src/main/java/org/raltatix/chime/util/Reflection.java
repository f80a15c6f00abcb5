package org.raltatix.chime.util;

/**
 * Reflection helpers.
 */
public class Reflection {

    private Reflection() { }

    /**
     * Returns a copy made by the object's public {@code clone} method, or null when the object
     * cannot be copied that way.
     */
    public static Object copy(Object o) {
        if (!(o instanceof Cloneable)) {
            return null;
        }
        try {
            return o.getClass().getMethod("clone").invoke(o);
        } catch (Exception e) {
            return null;
        }
    }
}
