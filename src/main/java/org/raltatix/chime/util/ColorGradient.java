package org.raltatix.chime.util;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Point;

/**
 * A linear gradient between two colors.
 */
public class ColorGradient {

    private Color startColor;
    private Color endColor;

    public ColorGradient(Color startColor, Color endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    /** Returns the paint running from the start color at start to the end color at end. */
    public GradientPaint getPaint(Point start, Point end) {
        return new GradientPaint(start, startColor, end, endColor);
    }
}
