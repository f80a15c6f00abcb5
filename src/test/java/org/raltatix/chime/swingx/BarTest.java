/*
 * Helpers build a bar with a white background and a black foreground, paint it into a fresh image
 * and locate colors among the pixels. The tests check segment widths in proportion to the range,
 * the range rising to the sum of the values, per-segment text colors, the ellipsis, disabled
 * painting, rejected arguments, and painting with fewer colors than segments.
 */
package org.raltatix.chime.swingx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.raltatix.chime.util.ColorGradient;
import org.raltatix.chime.util.Colors;
import org.raltatix.chime.util.resources.Text;

/**
 * Paints bars 100 x 20 pixels into images and reads the pixels back.
 */
class BarTest {

    private static Bar bar(int colors) {
        Bar bar = new Bar(colors);
        bar.setBackground(Color.white);
        bar.setForeground(Color.black);
        bar.setSize(100, 20);
        return bar;
    }

    private static BufferedImage paint(Bar bar) {
        BufferedImage image = new BufferedImage(100, 20, BufferedImage.TYPE_INT_RGB);
        bar.paint(image.getGraphics());
        return image;
    }

    /**
     * Reads the pixel at column x in row 1; new Color(int) keeps only the RGB bits, so the result
     * compares equal to an opaque Color constant.
     */
    private static Color at(BufferedImage image, int x) {
        return new Color(image.getRGB(x, 1));
    }

    /** Returns the first and last column holding the color, or {-1, -1}. */
    private static int[] span(BufferedImage image, Color c) {
        // Columns are scanned from the left, so span[0] is set at the first hit only, and span[1]
        // ends at the rightmost column that has the color anywhere in its height.
        int[] span = { -1, -1 };
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if (image.getRGB(x, y) == c.getRGB()) {
                    span[0] = span[0] < 0 ? x : span[0];
                    span[1] = x;
                }
            }
        }
        return span;
    }

    @Test
    void valuesColorsAndGradientsPaintSideBySide() {
        Bar bar = bar(3);
        bar.setColor(0, Color.red);
        bar.setColor(1, Color.green);
        bar.setColorGradient(2, new ColorGradient(Color.blue, Color.yellow));
        // With range 100 over 100 pixels, each unit is one pixel: red covers 0..19, green 20..49,
        // the gradient 50..89, and 90..99 stay white.
        bar.setValues(20, 30, 40);
        bar.setRange(100);
        BufferedImage image = paint(bar);

        assertEquals(Color.red, at(image, 0));
        assertEquals(Color.red, at(image, 19));
        assertEquals(Color.green, at(image, 20));
        assertEquals(Color.green, at(image, 49));
        // The gradient runs from this segment's left edge to the bar's right end.
        assertEquals(Color.blue, at(image, 50));
        Color c = at(image, 75);
        // Halfway along the gradient, blue has dropped below 255 and red has risen above 0 toward
        // yellow.
        assertTrue(c.getBlue() < 255 && c.getRed() > 0, c.toString());
        assertEquals(Color.white, at(image, 90));
        assertEquals(Color.white, at(image, 99));

        // Values summing past the range raise it.
        bar.setValues(100, 100, 0);
        assertEquals(200, bar.getRange());
        image = paint(bar);
        assertEquals(Color.red, at(image, 49));
        assertEquals(Color.green, at(image, 50));
        assertEquals(Color.green, at(image, 99));
    }

    @Test
    void eachPartOfTheTextTakesTheTextColorOfItsSegment() {
        Bar bar = bar(2);
        bar.setColors(new Color[] { Color.red, Color.green });
        bar.setTextColors(new Color[] { Color.blue, Color.yellow });
        // Red covers 0..49 and green 50..74, leaving 75..99 as background. The text spans all
        // three, so its glyphs are blue over red, yellow over green, and black (the foreground)
        // over the background.
        bar.setValues(50, 25);
        bar.setRange(100);
        bar.setText("MMMMMMMM");
        BufferedImage image = paint(bar);

        int[] blue = span(image, Color.blue);
        int[] yellow = span(image, Color.yellow);
        int[] black = span(image, Color.black);
        assertTrue(blue[0] > 0 && blue[1] < 50, "blue " + blue[0] + ".." + blue[1]);
        assertTrue(yellow[0] >= 50 && yellow[1] < 75, "yellow " + yellow[0] + ".." + yellow[1]);
        assertTrue(black[0] >= 75 && black[1] < 100, "black " + black[0] + ".." + black[1]);
        assertTrue(!bar.isTextTruncated());
    }

    @Test
    void textTooLongForTheBarShowsTheEllipsis() {
        Bar bar = bar(1);
        bar.setColor(0, Color.red);
        bar.setTextColor(0, Color.blue);
        bar.setValues(100);
        // The text is far wider than 100 pixels, so what gets rendered collapses to the ellipsis
        // alone.
        bar.setText("a text far too long to fit into a bar that is only 100 pixels wide");
        BufferedImage image = paint(bar);

        assertTrue(bar.isTextTruncated());
        assertEquals(Text.ELLIPSIS, bar.getRenderedText(new Rectangle(0, 0, 100, 20)));
        // The ellipsis is drawn, centered.
        int[] blue = span(image, Color.blue);
        assertTrue(blue[0] > 35 && blue[1] < 65, "ellipsis at " + blue[0] + ".." + blue[1]);
    }

    @Test
    void disabledBarShowsGhostTextOverTheBackground() {
        Bar bar = bar(1);
        bar.setColor(0, Color.red);
        bar.setTextColor(0, Color.blue);
        bar.setValues(60);
        bar.setRange(100);
        bar.setText("MMMMMMMM");
        // Disabled, the bar paints no segment color and draws its text in the ghost color derived
        // from the white background and black foreground; the red, blue and black checks show
        // nothing else is drawn.
        bar.setEnabled(false);
        BufferedImage image = paint(bar);

        Color ghost = Colors.getGhostForeground(Color.white, Color.black);
        int[] text = span(image, ghost);
        assertTrue(text[0] > 0 && text[1] < 100, "ghost " + text[0] + ".." + text[1]);
        assertEquals(-1, span(image, Color.red)[0]);
        assertEquals(-1, span(image, Color.blue)[0]);
        assertEquals(-1, span(image, Color.black)[0]);
    }

    @Test
    void rejectsNegativeValuesUnknownAlignmentsAndNullColors() {
        final Bar bar = bar(2);
        assertThrows(IllegalArgumentException.class, new Executable() {
            public void execute() {
                // One negative value among the values rejects the whole call.
                bar.setValues(1, -1);
            }
        });
        assertThrows(IllegalArgumentException.class, new Executable() {
            public void execute() {
                bar.setRange(-1);
            }
        });
        assertThrows(IllegalArgumentException.class, new Executable() {
            public void execute() {
                bar.setHorizontalTextAlignment(99);
            }
        });
        assertThrows(NullPointerException.class, new Executable() {
            public void execute() {
                bar.setColors(new Color[] { Color.red, null });
            }
        });
    }

    @Test
    void fewerColorsGradientsOrTextColorsThanBeforeStillPaint() {
        // Three segments, but the next lines give one text color, then one gradient, then two
        // colors; each paint must still succeed with these shorter arrays.
        Bar bar = bar(3);
        bar.setValues(30, 30, 40);
        bar.setTextColors(new Color[] { Color.blue });
        paint(bar);
        bar.setColorGradients(new ColorGradient[] { new ColorGradient(Color.red, Color.red) });
        // The single red-to-red gradient colors segment 0, which starts at x 0.
        assertEquals(Color.red, at(paint(bar), 0));
        bar.setColors(new Color[] { Color.red, Color.green });
        BufferedImage image = paint(bar);
        // Values 30, 30, 40 put green at x 30; the third segment has no color of its own after two
        // colors were set, and x 60 shows white.
        assertEquals(Color.green, at(image, 30));
        assertEquals(Color.white, at(image, 60));
    }
}
