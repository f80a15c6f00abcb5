package org.raltatix.chime.util;

import java.util.Arrays;

/**
 * Array helpers.
 */
public class A {

    private A() { }

    /**
     * @throws NullPointerException if any element is null
     */
    public static void checkNullElement(Object[] a) {
        for (int i = 0; i < a.length; i++) {
            if (a[i] == null) {
                throw new NullPointerException("Null element at " + i);
            }
        }
    }

    /** Returns the index of the first element equal to the key, or -1. */
    public static int linearSearch(Object[] a, Object key) {
        for (int i = 0; i < a.length; i++) {
            if (Objects.equals(a[i], key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the index of the first element that the matcher matches with the key, or -1,
     * also for a null array.
     */
    public static <E,K> int linearSearch(E[] a, K key, ElementMatcher<? super E,? super K> m) {
        return (a == null) ? -1 : Lists.linearSearch(Arrays.asList(a), key, m);
    }
}
