package org.raltatix.chime.util;

/**
 * A mutable holder of a reference.
 */
public class Reference<T> {

    private T value;

    public Reference(T initial) {
        value = initial;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
