package org.raltatix.chime.util;

/**
 * An object that wraps another value.
 */
public interface Wrapper<T> {

    /** Returns the wrapped value. */
    T get();
}
