package org.raltatix.chime.util;

/**
 * An array with a cursor. The cursor starts at 0 and is kept until it is set or advanced;
 * {@link #get(int)} does not move it.
 */
public class IndexedArray<T> {

    private final T[] array;
    private int index;

    public IndexedArray(T[] array) {
        this.array = array;
    }

    public int length() {
        return array.length;
    }

    public T get(int i) {
        return array[i];
    }

    /** Returns the cursor. */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** Returns true while the cursor is before the end. */
    public boolean hasNext() {
        return index < array.length;
    }

    /** Returns the element at the cursor and advances the cursor. */
    public T next() {
        return array[index++];
    }
}
