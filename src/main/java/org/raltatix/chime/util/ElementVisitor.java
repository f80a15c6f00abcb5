package org.raltatix.chime.util;

/**
 * Visits the elements of a traversal.
 */
public interface ElementVisitor<T> {

    /** Visits an element. Returns true to stop the traversal, false to go on. */
    boolean visit(T element);
}
