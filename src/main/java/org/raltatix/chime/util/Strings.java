package org.raltatix.chime.util;

/**
 * Null-safe {@code String} helpers.
 */
public class Strings {

    /** A shared zero-length array. */
    public static final String[] EMPTY_ARRAY = new String[0];

    /** The line separator. */
    public static final String NEWLINE = System.getProperty("line.separator");

    private Strings() { }

    /** Returns true for null or the empty string; blanks are not trimmed. */
    public static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Equality that treats null and the empty string as the same. */
    public static boolean emptyEquals(String a, String b) {
        return empty(a) ? empty(b) : a.equals(b);
    }

    /** True only when both are non-null and equal; a null never matches. */
    public static boolean nonNullEquals(String a, String b) {
        return a != null && b != null && a.equals(b);
    }
}
