package org.raltatix.chime.util;

/**
 * A range of ints including both ends. A last below the first gives an empty range.
 */
public class InclusiveRange {

    private final int first;
    private final int last;

    public InclusiveRange(int first, int last) {
        this.first = first;
        this.last = last;
    }

    public int getFirst() {
        return first;
    }

    public int getLast() {
        return last;
    }
}
