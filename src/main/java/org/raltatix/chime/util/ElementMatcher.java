package org.raltatix.chime.util;

/**
 * Decides whether an element matches a search key.
 */
public interface ElementMatcher<E,K> {

    /** Returns true if the element matches the key. */
    boolean match(E element, K key);
}
