package org.raltatix.chime;

/**
 * The description of a display, the object a wizard carries from panel to panel while it edits
 * one of the display's menu items.
 */
public class DisplayDescription {
}
