package org.raltatix.chime.util;

import java.awt.Color;

/**
 * Color helpers.
 */
public class Colors {

    private Colors() {}

    /**
     * Returns the dimmed foreground of a disabled component: halfway between the background and
     * the foreground.
     */
    public static Color getGhostForeground(Color background, Color foreground) {
        return new Color((background.getRed() + foreground.getRed()) / 2,
                (background.getGreen() + foreground.getGreen()) / 2,
                (background.getBlue() + foreground.getBlue()) / 2);
    }
}
