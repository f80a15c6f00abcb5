package org.raltatix.chime.util;

/**
 * The outcome of matching a text against a list.
 */
public enum MatchingResult {

    /** Some elements match. */
    MATCH,
    /** No element matches. */
    NO_MATCH,
    /** More elements match than the matching limit. */
    TOO_MANY_MATCH,
    /** Exactly one element matches, and it equals the text. */
    EXACT_MATCH
}
