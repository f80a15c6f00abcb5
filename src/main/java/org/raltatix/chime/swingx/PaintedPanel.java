package org.raltatix.chime.swingx;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Paint;

import javax.swing.JPanel;

/**
 * A panel that fills its whole area with a Paint, such as a colour or a
 * gradient, instead of its background colour. Children should be made
 * non-opaque to let the paint show through.
 */
public class PaintedPanel extends JPanel {

    static final long serialVersionUID = -1380250616263311942L;

    protected Paint paint;

    public PaintedPanel(LayoutManager layout, Paint paint) {
        super(layout);
        this.paint = paint;
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setPaint(paint);
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.dispose();
    }
}
