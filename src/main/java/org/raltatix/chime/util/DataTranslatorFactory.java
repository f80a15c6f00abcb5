package org.raltatix.chime.util;

/**
 * Marks a factory of the translators that convert a column's data.
 */
public interface DataTranslatorFactory {
}
