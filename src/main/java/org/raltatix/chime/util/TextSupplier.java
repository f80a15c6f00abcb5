package org.raltatix.chime.util;

/**
 * Supplies a text, such as a message, when it is needed.
 */
public interface TextSupplier {

    /** Returns the text. */
    String getText();
}
