/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package org.raltatix.chime.util.text;

public class TextResourceAnchor {
}
