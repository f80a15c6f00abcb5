package org.raltatix.chime.util;

import java.util.Collection;
import java.util.List;

/**
 * {@code List} helpers.
 */
public class Lists {

    private Lists() { }

    /** Returns true for null or an empty collection. */
    public static boolean empty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /**
     * Returns the index of the first element that the matcher matches with the key, or -1.
     */
    public static <E,K> int linearSearch(List<? extends E> list, K key,
                                         ElementMatcher<? super E,? super K> m) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (m.match(list.get(i), key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Visits the elements of the list at the given indexes, in the order of the indexes, until
     * the visitor returns true.
     */
    public static <T> void traverseIndexes(int[] indexes, List<? extends T> list,
                                           ElementVisitor<? super T> v) {
        for (int i = 0; i < indexes.length; i++) {
            if (v.visit(list.get(indexes[i]))) {
                return;
            }
        }
    }
}
