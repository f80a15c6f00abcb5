/*
 * Tests the Form layout: the demo window opened by Form.main, a one-row button panel, the width
 * taken by an indented component, and assemble() rejecting alignments it cannot satisfy. The
 * layOut helper sizes a form to its preferred size plus some extra width and lays it out directly,
 * without a window. The first test instead reads the positions that the shown frame computed.
 */
package org.raltatix.chime.swingx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.time.Duration;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class FormTest {

    private static void layOut(Form form, int extraWidth) {
        Dimension d = form.getPreferredSize();
        form.setSize(d.width + extraWidth, d.height);
        form.doLayout();
    }

    /** Form.main opens its "Form test" window; the form in it has its rows and aligned columns. */
    @Test
    void mainOpensFormTestWindowWithAlignedColumns() throws Exception {
        // A button's index in all is the index of its name here: the first 13 are animals, then
        // come OK and Cancel.
        String[] names = { "cat", "mouse", "dog", "bear", "mystical beast", "egret", "elephant",
            "rhinoceros", "hippopotomus", "eagle", "ant", "monkey", "wolf", "OK", "Cancel" };
        final JFrame[] frame = new JFrame[1];
        // Form.main runs on the event thread, and its frame is then found among all frames by its
        // title.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Form.main(new String[0]);
                for (Frame f : Frame.getFrames()) {
                    if (f.isShowing() && "Form test".equals(f.getTitle())) {
                        frame[0] = (JFrame) f;
                    }
                }
            }
        });
        Form form = (Form) frame[0].getContentPane().getComponent(0);
        JButton[] all = new JButton[names.length];
        for (Component c : form.getComponents()) {
            // Each button is placed by its text, so the order returned by getComponents does not
            // matter.
            all[Arrays.asList(names).indexOf(((JButton) c).getText())] = (JButton) c;
        }
        JButton[] b = Arrays.copyOf(all, 13);
        JButton ok = all[13];
        JButton cancel = all[14];
        assertEquals(7, form.getRowCount());
        // The assertions below read bounds set while the frame was shown.
        frame[0].dispose();

        // the aligned column starts at one x, right of the widest first column
        for (int i : new int[] { 6, 8, 10, 12 }) {
            assertEquals(b[1].getX(), b[i].getX(), names[i]);
        }
        assertTrue(b[1].getX() > b[7].getX() + b[7].getWidth());
        assertEquals(b[1].getSize(), b[6].getSize());
        assertEquals(b[8].getWidth(), b[10].getWidth());
        assertEquals(ok.getWidth(), cancel.getWidth());
        // rows follow one another from the top margin, each below the tallest of the previous row
        assertEquals(form.getInsets().top + 5, b[0].getY());
        assertEquals(b[0].getY(), b[2].getY());
        // The two arrays pair each of the seven rows with its first and its tallest button; in the
        // last row, OK serves as both.
        JButton[] firstOfRow = { b[0], b[3], b[5], b[7], b[9], b[11], ok };
        JButton[] tallestOfRow = { b[1], b[4], b[6], b[8], b[10], b[12], ok };
        for (int r = 1; r < firstOfRow.length; r++) {
            JButton above = tallestOfRow[r - 1];
            assertEquals(above.getY() + above.getHeight() + form.getVGap(), firstOfRow[r].getY(), "row " + r);
        }
    }

    @Test
    void buttonPanelLaysOutButtonsInARow() {
        JButton[] buttons = { new JButton("Back"), new JButton("Next"), new JButton("Finish") };
        // RIGHT packs the buttons toward the right margin; layOut adds 100 spare pixels, which
        // must fall to their left.
        Form panel = Form.createButtonPanel(Form.Layout.RIGHT, buttons);
        assertEquals(1, panel.getRowCount());
        layOut(panel, 100);
        for (int i = 1; i < buttons.length; i++) {
            assertEquals(buttons[0].getY(), buttons[i].getY());
            // Each button starts one horizontal gap after the previous one ends.
            assertEquals(buttons[i - 1].getX() + buttons[i - 1].getWidth() + panel.getHGap(), buttons[i].getX());
        }
        // right aligned within the right margin
        JButton last = buttons[buttons.length - 1];
        // The form's right margin is 5 pixels, so the last button ends 5 pixels inside the width.
        assertEquals(panel.getWidth() - 5, last.getX() + last.getWidth());
    }

    /** The indent of the widest row's first component is part of the form's width. */
    @Test
    void indentedWidestRowFitsInTheForm() {
        JButton wide = new JButton("a rather wide button");
        Form form = new Form();
        // With margins of 5 and an indent of 30, the wide button starts at 5 + 30 = 35. At exactly
        // the preferred width, its right edge reaches width - 5 only if the preferred width
        // counted the indent.
        form.setHorizontalMargins(5, 5);
        form.add(wide);
        form.add(new JButton("x"));
        form.indent(wide, 30);
        form.assemble();
        layOut(form, 0);
        assertEquals(35, wide.getX());
        assertEquals(form.getWidth() - 5, wide.getX() + wide.getWidth());
    }

    /** An alignment no layout can meet makes assemble() fail instead of looping forever. */
    @Test
    void assembleRefusesAlignmentOnARightRowOrInCrossedOrder() {
        // b[1] is aligned with b[3], which lies in a row laid out RIGHT.
        JButton[] b = { new JButton("a"), new JButton("b"), new JButton("c"), new JButton("d") };
        Form right = new Form();
        right.add(b[0], b[1]);
        right.add(b[2], b[3], Form.Layout.RIGHT);
        right.align(b[1], b[3]);
        assertAssembleFails(right);

        JButton[] c = { new JButton("a"), new JButton("b"), new JButton("c"), new JButton("d") };
        Form crossed = new Form();
        crossed.add(c[0], c[1]);
        crossed.add(c[2], c[3]);
        // c[0] precedes c[1] in the first row, but its partner c[3] follows c[2] in the second, so
        // the two alignments contradict each other.
        crossed.align(c[0], c[3]);
        crossed.align(c[1], c[2]);
        assertAssembleFails(crossed);
    }

    /**
     * assertTimeoutPreemptively runs the check on another thread and fails after 5 seconds, so a
     * looping assemble ends the test instead of hanging it.
     */
    private static void assertAssembleFails(final Form form) {
        assertTimeoutPreemptively(Duration.ofSeconds(5), new Executable() {
            public void execute() {
                assertThrows(IllegalStateException.class, new Executable() {
                    public void execute() {
                        form.assemble();
                    }
                });
            }
        });
    }
}
