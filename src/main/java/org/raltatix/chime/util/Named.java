package org.raltatix.chime.util;

/**
 * An object that has a name.
 */
public interface Named {

    /** Returns the name. */
    String getName();
}
