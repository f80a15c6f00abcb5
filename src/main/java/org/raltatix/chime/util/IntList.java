/*
 * Keeps ints in an array that doubles when full, with size counting the slots in use; sort and get
 * look only at those first size slots.
 */
package org.raltatix.chime.util;

import java.util.Arrays;

/**
 * A growable list of ints.
 */
public class IntList {

    private int[] values = new int[10];
    private int size;

    public IntList() {
    }

    public void add(int value) {
        if (size == values.length) {
            // Capacity grows 10, 20, 40 and so on, never from zero, since the array starts with 10
            // slots.
            values = Arrays.copyOf(values, size * 2);
        }
        values[size++] = value;
    }

    /** Sorts the values in ascending order. */
    public void sort() {
        Arrays.sort(values, 0, size);
    }

    public int size() {
        return size;
    }

    public int get(int i) {
        // Slots past size may hold stale values, so the size check stops them being read.
        if (i >= size) {
            throw new IndexOutOfBoundsException("Index: " + i + ", Size: " + size);
        }
        return values[i];
    }
}
