package org.raltatix.chime.util;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Null-safe {@code Object} helpers, comparators and matchers.
 */
public class Objects {

    /** Compares the {@code toString} values. */
    public static final Comparator<Object> STRVAL_CMP = new Comparator<Object>() {
        public int compare(Object o1, Object o2) {
            return o1.toString().compareTo(o2.toString());
        }
    };

    /** Compares {@code Comparable} values in their natural order. */
    public static final Comparator<Object> CMP = new Comparator<Object>() {
        @SuppressWarnings("unchecked")
        public int compare(Object o1, Object o2) {
            return ((Comparable<Object>) o1).compareTo(o2);
        }
    };

    /** Matches when the element and the key have equal {@code toString} values. */
    public static final ElementMatcher<Object,Object> STRVAL_EQ = new ElementMatcher<Object,Object>() {
        public boolean match(Object element, Object key) {
            return STRVAL_CMP.compare(element, key) == 0;
        }
    };

    /** Matches when {@link #CMP} compares the element and the key as equal. */
    public static final ElementMatcher<Object,Object> CMP_EQ = new ElementMatcher<Object,Object>() {
        public boolean match(Object element, Object key) {
            return CMP.compare(element, key) == 0;
        }
    };

    private Objects() { }

    /** Null-safe equality: two nulls are equal. */
    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Returns null for null, the elements for an array, otherwise {@code o.toString()}.
     */
    public static String toString(Object o) {
        if (o instanceof Object[]) {
            return Arrays.deepToString((Object[]) o);
        }
        return o == null ? null : o.toString();
    }

    /** Returns the class name and string form, or "null". */
    public static String toDebugString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.getClass().getName() + "[" + toString(o) + "]";
    }

    /** Compares the string form of {@code o} with {@code s}. */
    public static int stringCompare(Object o, String s) {
        return o.toString().compareTo(s);
    }
}
