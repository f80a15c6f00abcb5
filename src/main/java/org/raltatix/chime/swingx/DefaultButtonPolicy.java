package org.raltatix.chime.swingx;

/**
 * Whether a text field lets the Enter key click the root pane's default button.
 */
public enum DefaultButtonPolicy {
    /** Enter never clicks the default button. */
    ALWAYS_BLOCKS_DEFAULT_BUTTON,
    /** Enter always clicks the default button. */
    NEVER_BLOCKS_DEFAULT_BUTTON,
    /** Enter clicks the default button only while the field is valid. */
    BLOCKS_DEFAULT_BUTTON_WHEN_INVALID
}
