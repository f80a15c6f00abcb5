package org.raltatix.chime.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Searches in sorted lists. Prefix matching is case-sensitive on the {@code toString} values,
 * and an empty prefix matches nothing.
 */
public class Sorting {

    private Sorting() { }

    /**
     * Returns a new list of the elements whose string starts with the prefix, in
     * {@link Objects#STRVAL_CMP} order. The list may be kept in {@link Objects#CMP} order.
     */
    public static List<Object> getPartialMatches(List<Object> sorted, String prefix) {
        List<Object> matches = new ArrayList<Object>();
        if (Strings.empty(prefix)) {
            return matches;
        }
        for (Object item : sorted) {
            if (item.toString().startsWith(prefix)) {
                matches.add(item);
            }
        }
        Collections.sort(matches, Objects.STRVAL_CMP);
        return matches;
    }

    /**
     * Returns true if the string of some element of a list in {@link Objects#STRVAL_CMP} order
     * starts with the prefix.
     */
    public static boolean isPartialMatch(List<Object> sorted, String prefix) {
        if (Strings.empty(prefix)) {
            return false;
        }
        int i = getStringInsertionIndex(sorted, prefix);
        return i < sorted.size() && sorted.get(i).toString().startsWith(prefix);
    }

    /** Returns the index at which the item keeps a list in {@link Objects#STRVAL_CMP} order. */
    public static int getInsertionIndex(List<Object> sorted, Object item) {
        return toInsertionIndex(Collections.binarySearch(sorted, item, Objects.STRVAL_CMP));
    }

    /** Returns the index at which the item keeps a list in {@link Objects#CMP} order. */
    public static int getComparableInsertionIndex(List<Object> sorted, Comparable item) {
        return toInsertionIndex(Collections.binarySearch(sorted, item, Objects.CMP));
    }

    /**
     * Returns the index at which an element with string {@code s} keeps a list in
     * {@link Objects#STRVAL_CMP} order.
     */
    public static int getStringInsertionIndex(List<Object> sorted, String s) {
        return toInsertionIndex(Collections.binarySearch(sorted, s, Objects.STRVAL_CMP));
    }

    private static int toInsertionIndex(int searchResult) {
        return searchResult < 0 ? -searchResult - 1 : searchResult;
    }
}
