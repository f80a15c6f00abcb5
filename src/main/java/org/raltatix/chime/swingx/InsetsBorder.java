package org.raltatix.chime.swingx;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.border.Border;

/**
 * A border of the given insets that draws a separator line, as thick as the
 * inset, on each side whose inset is not zero.
 */
public class InsetsBorder implements Border {

    protected int top;
    protected int left;
    protected int bottom;
    protected int right;

    /** The insets are in the order of {@link java.awt.Insets}. */
    public InsetsBorder(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        g.setColor(SystemColor.controlShadow);
        // A zero inset fills an empty rectangle, so only the non-zero sides show a line.
        g.fillRect(x, y, width, top);
        g.fillRect(x, y, left, height);
        g.fillRect(x, y + height - bottom, width, bottom);
        g.fillRect(x + width - right, y, right, height);
    }

    public Insets getBorderInsets(Component c) {
        return new Insets(top, left, bottom, right);
    }

    public boolean isBorderOpaque() {
        return true;
    }
}
