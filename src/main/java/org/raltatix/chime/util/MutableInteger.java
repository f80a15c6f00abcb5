package org.raltatix.chime.util;

/**
 * A mutable int holder, starting at 0 unless given a value.
 */
public class MutableInteger {

    private int value;

    public MutableInteger() {
        this(0);
    }

    public MutableInteger(int value) {
        this.value = value;
    }

    public int get() {
        return value;
    }

    public void set(int value) {
        this.value = value;
    }

    /** Same as {@link #get()}. */
    public int getValue() {
        return value;
    }

    public void increment() {
        value++;
    }

    public void decrement() {
        value--;
    }
}
