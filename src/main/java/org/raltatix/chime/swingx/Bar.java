package org.raltatix.chime.swingx;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

import org.raltatix.chime.util.A;
import org.raltatix.chime.util.ColorGradient;
import org.raltatix.chime.util.resources.Text;

/**
 * A bar.
 */
@SuppressWarnings("serial")
public class Bar extends JComponent {
    
    static final long serialVersionUID = 3031908064366944584L;
    
    static Logger logger = Logger.getLogger(Bar.class.getName());
    
    
    /** Size of bar, excluding decorations, borders, etc. */
    private static final Dimension PREFERRED_SIZE = new Dimension(150, 12);
    
    /** Amount to include min width when text isolated. */
    static final int ISOLATED_TEXT_PADDING = 6;
    
    
    private Colors colors;
    
    /** Value of each visual segment. */
    private long[] values;
    
    /**
     * Range. Always at least as large as <code>values</code>, even if the
     * range wasn't explicitly set via <code>setRange</code>.
     */
    private long range;
    
    
    /** Text set by <code>setText</code>. */
    private String text; 
    
    /**
     * Alignment of text with respect to bar. Default is
     * <code>SwingConstants.CENTER</code>.
     */
    private int horizontalTextAlignment = SwingConstants.CENTER;
    
    /** Indicates whether text is isolated from bar. Default is false. */
    private boolean textIsolated;
    
    /**
     * Width, in pixels, alloted to isolated text. Default is -1, meaning
     * width adjusts to text. Ignored when <code>textIsolated</code> is false.
     */
    private int textIsolationWidth = -1;
    
    /**
     * Raw text that was used to set the text-isolation width. Set by calling
     * <code>setTextIsolationWidth(String)</code>.
     */
    private transient String textIsolationWidthString;
    
    /**
     * Whether text is truncated. A render has occurred since last paint when
     * this variable is true.
     */
    private transient boolean textTruncated;
    
    /**
     * Dimensions of text. Set when text is set. The height is the allocated
     * height of the font and the width is the rendering width.
     */
    private transient Dimension textSize = new Dimension();
    
    /** Cached to avoid tmp objects. */
    private transient Rectangle
        cellRect = new Rectangle(),
        barRect = new Rectangle(),
        rect = new Rectangle();
    
    
    public Bar() {
        this(1);
    }
    
    /**
     * Creates a bar with the specified number of visual values. Each such
     * value, when considered continuously, represents a specific percentage
     * of the total range. Its color then represents this percentage. The
     * text color corresponds to each and must be specified on a per-visual
     * value-basis as well. Each visual value has the following default
     * properties: value=0, color=white, text color=black.
     *
     * @param   colorCount if less than one, an exception is thrown.
     * @throws  IllegalArgumentException if <code>colorCount</code> is less
     *          than one.
     */
    public Bar(int colorCount) {
        // Colors is built first, so a count below one fails with IllegalArgumentException.
        // Otherwise a negative count would reach long[colorCount] and throw
        // NegativeArraySizeException.
        colors = new Colors(colorCount);
        values = new long[colorCount];
        
        setFont(XTextField.getDefaultFont());
        // A copy, so the shared constant is never mutated through the component's size. This
        // replaces the preferred size that setFont just computed from the text and insets.
        setPreferredSize(new Dimension(PREFERRED_SIZE));
    }
    
    /**
     * Returns the colors corresponding to each visual value.
     */
    public Color[] getColors() {
        return colors.getColors();
    }
    
    /**
     * Returns the count of colors/visual values.
     */
    public int getColorCount() {
        return colors.getColorCount();
    }
    
    /**
     * Returns the color for visual value <code>index</code>.
     *
     * @throws  ArrayIndexOutOfBoundsException if not
     *          <code>0 <= index < getColorCount()</code>.
     */
    public Color getColor(int i) {
        return colors.getColor(i);
    }
    
    /**
     * Sets the colors. Note the color count is adjusted but text values are
     * left alone.
     *
     * @param   c    [Color]
     * @throws  NullPointerException if any color element is null.
     */
    public void setColors(Color[] c) {
        updateValueArray(c.length);
        colors.setColors(c);
        invalidate();
    }
    
    /**
     * @throws  NullPointerException if <code>c</code> is null.
     * @throws  ArrayIndexOutOfBoundsException if not
     *          <code>0 <= index < getColorCount()</code>.
     */
    public void setColor(int i, Color c) {
        colors.setColor(i, c);
        invalidate();
    }
    
    /**
     * Returns the gradients corresponding to each visual value.
     */
    public ColorGradient[] getColorGradients() {
        return colors.getColorGradients();
    }
    
    /**
     * Returns the gradient for visual value <code>index</code>.
     *
     * @throws  ArrayIndexOutOfBoundsException if not
     *          <code>0 <= index < getColorCount()</code>.
     */
    public ColorGradient getColorGradient(int i) {
        return colors.getColorGradient(i);
    }
    
    public void setColorGradients(ColorGradient[] c) {
        updateValueArray(c.length);
        colors.setColorGradients(c);
        invalidate();
    }
    
    public void setColorGradient(int i, ColorGradient c) {
        colors.setColorGradient(i, c);
        invalidate();
    }
    
    /**
     * Returns the text color for all visual values.
     */
    public Color[] getTextColors() {
        return colors.getTextColors();
    }
    
    /**
     * Returns the text color for visual value <code>index</code>.
     *
     * @throws  ArrayIndexOutOfBoundsException if not
     *          <code>0 <= index < getColorCount()</code>.
     */
    public Color getTextColor(int i) {
        return colors.getTextColor(i);
    }
    
    public void setTextColors(Color[] c) {
        updateValueArray(c.length);
        colors.setTextColors(c);
        invalidate();
    }
    
    public void setTextColor(int i, Color c) {
        colors.setTextColor(i, c);
        invalidate();
    }
    
    /**
     * Updates the value array if this bar's color count has expanded.
     */
    private void updateValueArray(int n) {
        // Only grows, zero-filling new slots, so the bar keeps a value for every color index.
        // Shrinking the color arrays leaves the extra values in place.
        if (n > values.length) {
            long[] v = new long[n];
            System.arraycopy(values, 0, v, 0, values.length);
            values = v;
        }
    }
    
    /**
     * Returns the values.
     */
    public long[] getValues() {
        // A copy; changing it does not affect the bar.
        return values.clone();
    }
    
    /**
     * Returns the number of values.
     */
    public int getValueCount() {
        return values.length;
    }
    
    /**
     * Returns the value at the specified index.
     */
    public long getValue(int i) {
        return values[i];
    }
    
    /**
     * Sets the values of this bar. Should not exceed the bar's range.
     * Automatically updates range if argument array sums to a number greater
     * than the current range.
     *
     * @param   v an array of long integers
     * @throws  IllegalArgumentException if any passed value is less than
     *          zero.
     */
    public void setValues(long... v) {
        for (long value : v) {
            if (value < 0) {
                throw new IllegalArgumentException("value " + value);
            }
        }
        // A copy, so later changes to the caller's array do not alter the bar. The length may
        // differ from the color count. An empty call leaves only the background pass in
        // paintComponent.
        values = v.clone();
        updateRange();
        invalidate();
    }
    
    /**
     * Sets a specific value.
     *
     * @throws  IllegalArgumentException if <code>v</code> is less than zero.
     * @throws  ArrayIndexOutOfBoundsException if not
     *          <code>0 <= index < getValueCount()</code>.
     */
    public void setValue(int i, long v) {
        if (v < 0) {
            throw new IllegalArgumentException("value " + v);
        }
        values[i] = v;
        updateRange();
        invalidate();
    }
    
    /**
     * Returns the range.
     */
    public long getRange() {
        return range;
    }
    
    /**
     * Sets the range. The values are left unchanged.
     *
     * @throws  IllegalArgumentException if <code>valueRange</code> is less
     *          than zero.
     */
    public void setRange(long valueRange) {
        if (valueRange < 0) {
            throw new IllegalArgumentException("range " + valueRange);
        }
        // Not checked against the sum of the values. The next setValue or setValues call raises it
        // again if the sum is larger.
        range = valueRange;
        //do not adjust values
        invalidate();
    }
    
    /**
     * Updates the range to be no smaller than the sum of all values.
     */
    protected void updateRange() {
        long total = 0;
        for (long v : values) {
            total += v;
        }
        // The range only grows; lowering values never shrinks it. A sum that overflows long wraps
        // negative and leaves the range unchanged.
        if (total > range) {
            range = total;
        }
    }
    
    /**
     * Returns the text of this bar. Returns null by default.
     */
    public String getText() {
        return text;
    }
    
    /**
     * Sets the text of this bar. Text is oriented horizontally and
     * vertically centered by default but this can be changed using
     * <code>setHorizontalTextAlignment</code>. If the text width is larger
     * than the bar's on paint, then the text is truncated to fit within the
     * bar's width.
     */
    public void setText(String s) {
        text = s;
        updateTextSize();
        invalidate();
    }
    
    
    @Override
    public void setFont(Font f) {
        super.setFont(f);
        updateTextSize();
        invalidate();
    }
    
    
    /**
     * Returns the pixel width of the current text.
     *
     * @return  text width, in pixels, of the current text or zero if null
     */
    public int getTextWidth() {
        return textSize.width;
    }
    
    /**
     * Returns the pixel width of the given string, based on the current
     * font.
     *
     * @return  text width if string is not null, otherwise zero
     */
    public int getTextWidth(String s) {
        if (s == null) {
            return 0;
        }
        FontMetrics m = getFontMetrics(getFont());
        return m.stringWidth(s);
    }
    
    /**
     * Recompute the text size based on the font and text value. Also called
     * when font changes.
     */
    private void updateTextSize() {
        String s = getText();
        if (s == null) {
            textSize.width = 0;
            textSize.height = 0;
        } else {
            FontMetrics m = getFontMetrics(getFont());
            textSize.width = m.stringWidth(s);
            textSize.height = m.getHeight();
        }
        
        // Update preferred size
        Dimension preferred = computePreferredSize();
        setPreferredSize(preferred);
        // Minimum and maximum heights equal the preferred height, so layouts can stretch the bar
        // only horizontally. Insets are read here, so a border set later is not reflected until
        // the text or font changes.
        setMinimumSize(new Dimension(10, preferred.height));
        setMaximumSize(new Dimension(Short.MAX_VALUE,
                preferred.height));
    }
    
    /**
     * Returns the alignment setting of this bar's text relative to where the
     * bar spans.
     *
     * @return  one of <code>SwingConstants.LEFT</code>,
     *          <code>SwingConstants.CENTER</code>, or
     *          <code>SwingConstants.RIGHT</code>
     */
    public int getHorizontalTextAlignment() {
        return horizontalTextAlignment;
    }
    
    /**
     * Specifies text alignment.
     *
     * @param   align   one of <code>SwingConstants.LEFT</code>,
     *                  <code>SwingConstants.CENTER</code>, or
     *                  <code>SwingConstants.RIGHT</code>
     * @throws  IllegalArgumentException if <code>align</code> is not one of
     *          those constants.
     */
    public void setHorizontalTextAlignment(int align) {
        switch (align) {
            case SwingConstants.LEFT:
            case SwingConstants.CENTER:
            case SwingConstants.RIGHT:
                horizontalTextAlignment = align;
                invalidate();
                break;
            default:
                throw new IllegalArgumentException("Unexpected horizontal text"
                        + " alignment");
        }
    }
    
    /**
     * Indicates whether text is isolated from the bar itself.
     */
    public boolean isTextIsolated() {
        return textIsolated;
    }
    
    /**
     * Sets text isolation. When isolated, text is drawn over the background
     * and in front of the bar's beginning. This is useful for paintings bars
     * of which some values are smaller than the width of the text. Default is
     * false.
     */
    public void setTextIsolated(boolean isolated) {
        textIsolated = isolated;
        invalidate();
    }
    
    /**
     * Returns the isolation width alotted to the text.
     *
     * @return  isolation width in pixels where negative values indicate that
     *          the isolation width adjusts to the current text
     */
    public int getTextIsolationWidth() {
        return textIsolationWidth;
    }
    
    /**
     * Sets the isolation width alotted to the text. Has no effect if
     * <code>isTextIsolated</code> is false.
     *
     * @param   w width in pixels, where negative values indicate that the
     *          isolation width adjusts to the current text
     */
    public void setTextIsolationWidth(int w) {
        textIsolationWidth = w;
        invalidate();
    }
    
    /**
     * Sets text isolation width where the width is taken from the size of
     * the passed string given the current font. Internally calls
     * <code>setTextIsolationWidth(int)</code> with the pixel size of string
     * plus a minimum amount of padding.
     *
     * @param   s   string
     */
    public void setTextIsolationWidth(String s) {
        // Throws NullPointerException for a null string. The width is cached against the last
        // string only, so repeating the same string after a font change keeps the old pixel width.
        if (s.equals(textIsolationWidthString)) {
            return;
        }
        textIsolationWidthString = s;
        FontMetrics m = getFontMetrics(getFont());
        // Example: a 40-pixel string gives an isolation width of 46.
        setTextIsolationWidth(m.stringWidth(s) + ISOLATED_TEXT_PADDING);
    }
    
    /**
     * Gets the text based on the value of the current render string. It is
     * generally called when computing isolated text bounds and rendering.
     * 
     * @param   r   rect that defines the overall available rect for
     *              rendering the string
     */
    protected String getRenderedText(Rectangle r) {
        textTruncated = false;
        String s = getText();
        if (s != null) {
            // The 2 matches the left text margin used in getStringPlacement. An isolated bar
            // compares its configured isolation width instead, so the default of -1 never exceeds
            // a non-negative width and is never flagged.
            int w = isTextIsolated() ? textIsolationWidth : textSize.width + 2;
            if (w > r.width) {
                // Only non-isolated text is replaced by the ellipsis. Isolated text keeps its full
                // string, is only flagged, and is cut by the clip when drawn.
                if (!isTextIsolated()) {
                    s = Text.ELLIPSIS;
                }
                textTruncated = true;
            }
        }
        return s;
    }
    
    /**
     * Returns the status of text truncation at the time of last render.
     * 
     * @return  true if text is truncated
     */
    public boolean isTextTruncated() {
        // Reflects the most recent getRenderedText call, which every paintString makes, so it is
        // current only after a paint.
        return textTruncated;
    }
    
    /**
     * Returns the status of text truncation given the specified bounds.
     */
    public boolean isTextTruncated(Rectangle r) {
        // force render to force compute whether text is truncated
        getRenderedText(r);
        return textTruncated;
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        // A copy, so paint, color and clip changes do not leak into the caller's Graphics. It is
        // disposed at the end.
        Graphics2D g2 = (Graphics2D)g.create();
        
        // Fetch values
        final int n = values.length;
        final int w = getWidth();
        final int h = getHeight();
        
        g2.setColor(getBackground());
        // Clears the whole component, insets included, before the bar area is computed.
        g2.fillRect(0, 0, w, h);
        
        Insets b = getInsets();
        
        // Initialize rectangle state
        cellRect.x = barRect.x = b.left;
        cellRect.y = barRect.y = b.top;
        cellRect.width = barRect.width = w - (b.right + b.left);
        cellRect.height = barRect.height = h - (b.top + b.bottom);
        
        rect.x = cellRect.x;
        rect.y = cellRect.y;
        rect.height = cellRect.height;
        
        /*
         * Paint text as an isolated widget.  Paint from the left to this
         * widget's isolation width, if any, or to the text's width plus
         * some padding, and then compute the available space to the right
         * where we're going to paint the bars.
         */
        if (isTextIsolated()) {
            int x = getTextIsolationWidth();
            
            // Confirm width of column
            if (x < 0) {
                // The automatic width is the text width plus padding, e.g. 40 + 6 = 46 pixels
                // taken off the bar's left.
                x = textSize.width + ISOLATED_TEXT_PADDING;
            }
            
            barRect.x += x;
            barRect.width -= x;
            
            rect.width = x;
            
            paintString(g2, cellRect, rect, getForeground());
            
            rect.x += x;
        }
        
        // Paint background on/paint each of the bars/paint over them with text
        for (int i = 0; i <= n; i++) {
            long v;
            Color textColor;
            if (i < n) {
                v = values[i];
                // Values only ever grow in updateValueArray, and setValues accepts any length, so
                // there can be more values than colors. Those extra segments are painted in the
                // background color with foreground text.
                if (i < getColorCount()) {
                    if (isEnabled()) {
                        // A non-null gradient takes precedence over the plain color. The Colors
                        // setters keep color and gradient mutually exclusive per index.
                        if (getColorGradient(i) == null) {
                            g2.setPaint(getColor(i));
                        }
                        else {
                            Point p1 = new Point(rect.x, rect.y);
                            // rect.x cancels out, so the gradient always ends at x =
                            // cellRect.width and starts at this segment's left edge.
                            Point p2 = new Point(rect.x + (cellRect.width-rect.x),
                                    rect.y);
                            g2.setPaint(getColorGradient(i).getPaint(p1, p2));
                        }
                        textColor = getTextColor(i);
                    }
                    else {
                        g2.setPaint(getBackground());
                        textColor = 
                                org.raltatix.chime.util.Colors.getGhostForeground(getBackground(),
                                getForeground());
                    }
                }
                else {
                    g2.setPaint(getBackground());
                    textColor = isEnabled()?
                        getForeground(): org.raltatix.chime.util.Colors.getGhostForeground(getBackground(),
                        getForeground());
                }
            }
            else {
                v = range;
                g2.setPaint(getBackground());
                textColor = isEnabled()?
                    getForeground(): org.raltatix.chime.util.Colors.getGhostForeground(getBackground(),
                    getForeground());
            }
            
            // With a range of 0 this is 0.0/0, which is NaN, and the int cast of its ceiling gives
            // 0, so x stays at rect.x. Example: width 100, v 25, range 200 gives x = rect.x
            // + 13 (the ceiling of 12.5).
            double pct = (double)v / range;
            int x = (int)Math.ceil(barRect.width * pct) + rect.x;
            
            //paint the bar
            rect.width = x - rect.x;
            g2.fillRect(rect.x, rect.y, rect.width, rect.height);
            
            // paint text if not isolated
            if (!isTextIsolated()) {
                // Text is drawn once per segment, clipped to that segment, so each part of the
                // string takes the text color of the segment it falls over.
                paintString(g2, cellRect, rect, textColor);
            }
            
            //advance to paint next bar
            rect.x = x;
        }
        
        g2.dispose();
    }
    
    /**
     * Paints the text String for this progress bar.
     *
     * @param g2 The {@code Graphics} used to paint the progress bar.
     * @param r The cell rectangle for the bar
     * @param clip The current clipping rectangle
     * @param textColor The desired foreground for the text
     */    
    protected void paintString(Graphics g2, Rectangle r,
            Rectangle clip, Color textColor) {
        
        // r is the whole cell, so truncation is judged against the full bar width, not the width
        // of the segment being painted.
        String s = getRenderedText(r);
        if (s == null) {
            return;
        }
        
        g2.setFont(getFont());
        
        Point p = getStringPlacement(s, r.x, r.y,
                isTextIsolated()? clip.width: r.width, r.height);
        
        // Make sure x of text placement is within bar
        Rectangle oldClip = g2.getClipBounds();
        // Narrows drawing to the given rectangle while keeping any clip already in place. The
        // original clip is restored after drawing.
        clip = clip.intersection(oldClip);
        g2.setClip(clip.x, clip.y, clip.width, clip.height);
        
        g2.setColor(textColor);
        g2.drawString(s, p.x, p.y);
        
        // Reset clip
        g2.setClip(oldClip);
    }
    
    /**
     * Returns the point for the location of a string's draw.
     *
     * @param   s       string to calculate placement within given bounds
     * @param   width   width of this bar
     * @param   height  height of this bar
     */
    protected Point getStringPlacement(String s, int x, int y, int width,
            int height) {
        
        Point p = new Point();
        FontMetrics m = getFontMetrics(getFont());
        
        // Compute y based based on font metrics and bar's height
        p.y = y + (height + m.getAscent()) / 2;
        p.y -= 2; // Push text up for "correction," no idea where it comes from
        
        // Compute x based on alignment and bar's width
        int align = getHorizontalTextAlignment();
        if (isTextIsolated()) {
            width -= 1;
        }
        if (align == SwingConstants.LEFT) {
            p.x = x + 2; // Is the 2 a fudge?
        } else if (align == SwingConstants.RIGHT) {
            // Mirrors the 2-pixel left margin, so right-aligned text ends 2 pixels short of the
            // edge.
            p.x = x + width - (getTextWidth(s) + 2);
        } else {
            // Both halves use integer division before rounding. Example: width 101 and text width
            // 40 give x + 30.
            p.x = x + Math.round((width / 2) -
                    (getTextWidth(s) / 2));
        }
        
        return p;
    }
    
    private Dimension computePreferredSize() {
        Dimension size = new Dimension(PREFERRED_SIZE);
        if (textSize.width > size.width) {
            size.width = textSize.width;
        }
        if (textSize.height > size.height) {
            size.height = textSize.height;
        }
        
        Insets b = getInsets();
        size.width += b.left + b.right;
        size.height += b.top + b.bottom;
        
        return size;
    }
    
    
    
    public static class Colors {
        
        /** Array of colors. */
        private Color[] colors;
        
        /** Array of color gradients. */
        private ColorGradient[] colorGradients;
        
        /** Text colors per bar represenation. */
        private Color[] textColors;
        
        
        /**
         * Creates a colors object with a single color.
         */
        public Colors() {
            this(1);
        }
        
        /**
         * Creates a colors object with the given number of color values. This
         * number represents the number of colors that the object will contain.
         *
         * @throws  IllegalArgumentException if <code>colorCount</code> is less
         *          than one.
         */
        public Colors(int colorCount) {
            setColorCount(colorCount);
        }
        
        /**
         * Sets the color count.
         */
        private void setColorCount(int colorCount) {
            if (colorCount < 1) {
                throw new IllegalArgumentException("count: " + colorCount);
            }
            // If set for the first time or number of color values is greater
            // than existing colors, expand color array.
            if (colors == null || colors.length < colorCount) {
                // Create rebuilt arrays to be initialized
                Color[] c = new Color[colorCount];
                // Existing entries are copied over; new slots default to white, no gradient and
                // black text.
                ColorGradient[] g = new ColorGradient[colorCount];
                Color[] tc = new Color[colorCount];
                // Fill rebuilt arrays with default values
                Arrays.fill(c, Color.white);
                Arrays.fill(tc, Color.black);
                // Copy any existing values
                if (colors != null) {
                    System.arraycopy(colors, 0, c, 0, colors.length);
                    System.arraycopy(colorGradients, 0, g, 0,
                            Math.min(colorGradients.length, colorCount));
                    System.arraycopy(textColors, 0, tc, 0,
                            Math.min(textColors.length, colorCount));
                }
                // Set objects
                colors = c;
                colorGradients = g;
                textColors = tc;
            }
        }
        
        /**
         * Returns the colors corresponding to each visual value. Do not modify
         * the color values.
         *
         * @see #getColor(int)
         * @see #setColors
         * @see #setColor(int, Color)
         */
        public Color[] getColors() {
            // A copy of the array; the Color objects themselves are shared.
            return colors.clone();
        }
        
        /**
         * Returns the count of colors/visual values.
         */
        public int getColorCount() {
            return colors.length;
        }
        
        /**
         * Returns the color for visual value <code>index</code>.
         *
         * @throws  ArrayIndexOutOfBoundsException if not
         *          <code>0 <= index < getColorCount()</code>.
         */
        public Color getColor(int i) {
            return colors[i];
        }
        
        /**
         * Sets the colors. Note the count is adjusted but text values are left
         * alone.
         *
         * @param   c    [Color]
         * @throws  NullPointerException if any color element is null.
         */
        public void setColors(Color[] c) {
            // Rejects null elements before any array is resized or replaced.
            A.checkNullElement(c);
            if (c.length != colors.length) {
                // setColorCount only grows the arrays. The count reported afterwards is
                // colors.length, set by the clone below.
                setColorCount(c.length);
            }
            colors = c.clone();
            // Plain colors replace all gradients, so paintComponent uses getColor for every index.
            Arrays.fill(colorGradients, null);
        }
        
        /**
         * @throws  NullPointerException if <code>c</code> is null.
         * @throws  ArrayIndexOutOfBoundsException if not
         *          <code>0 <= index < getColorCount()</code>.
         */
        public void setColor(int i, Color c) {
            if (c == null) {
                throw new NullPointerException("color is null");
            }
            colors[i] = c;
            // Keeps color and gradient exclusive for this index.
            colorGradients[i] = null;
        }
        
        /**
         * Returns the gradients corresponding to each visual value.
         */
        public ColorGradient[] getColorGradients() {
            return colorGradients.clone();
        }
        
        public ColorGradient getColorGradient(int i) {
            return colorGradients[i];
        }
        
        public void setColorGradients(ColorGradient[] c) {
            A.checkNullElement(c);
            if (c.length != colors.length) {
                setColorCount(c.length);
            }
            colorGradients = c.clone();
            // Gradients likewise clear every plain color, so getColor returns null afterwards.
            colors = new Color[c.length];
        }
        
        public void setColorGradient(int i, ColorGradient c) {
            if (c == null) {
                throw new NullPointerException("color gradient is null");
            }
            colorGradients[i] = c;
            // Keeps color and gradient exclusive for this index.
            colors[i] = null;
        }
        
        /**
         * Returns the text colors.
         */
        public Color[] getTextColors() {
            return textColors.clone();
        }
        
        /**
         * Returns the text color for visual value <code>index</code>.
         *
         * @throws  ArrayIndexOutOfBoundsException if not
         *          <code>0 <= index < getColorCount()</code>.
         */
        public Color getTextColor(int i) {
            return textColors[i];
        }
        
        public void setTextColors(Color[] c) {
            A.checkNullElement(c);
            if (c.length != colors.length) {
                setColorCount(c.length);
            }
            System.arraycopy(c, 0, textColors, 0, c.length);
        }
        
        public void setTextColor(int i, Color c) {
            if (c == null) {
                throw new NullPointerException("text color is null");
            }
            textColors[i] = c;
        }
    }
    
    
}
