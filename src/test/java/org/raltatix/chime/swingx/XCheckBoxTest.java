/*
 * Tests that XCheckBox ignores clicks and the space key while not editable, records the value a
 * user last chose, and repaints without traces of an earlier state. Events reach the box without a
 * window: mouse events through dispatchEvent, key events through the key bindings. Each test runs
 * on the event thread.
 */
package org.raltatix.chime.swingx;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class XCheckBoxTest {

    /**
     * Sends a press and a release of button 1 at (5, 5), inside the box; together they toggle the
     * selection.
     */
    private static void click(XCheckBox box) {
        for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
            box.dispatchEvent(new MouseEvent(box, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                5, 5, 1, false, MouseEvent.BUTTON1));
        }
    }

    private static void pressSpace(XCheckBox box) {
        for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED }) {
            // Key events reach the bindings of a box that is not showing only through this call.
            SwingUtilities.processKeyBindings(new KeyEvent(box, id, System.currentTimeMillis(), 0, KeyEvent.VK_SPACE, ' '));
        }
    }

    /**
     * Paints the box into the given image and returns every pixel row by row, so two paints can be
     * compared as arrays.
     */
    private static int[] paint(XCheckBox box, BufferedImage image) {
        Graphics g = image.getGraphics();
        box.paint(g);
        g.dispose();
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    @Test
    void clicksLeaveTheValueWhileNotEditable() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                XCheckBox box = new XCheckBox("box");
                box.setSize(80, 20);
                click(box);
                assertTrue(box.isSelected());
                // The click also records its result as the last user-selected value.
                assertEquals(Boolean.TRUE, box.getLastUserSelectedValue());

                // Called twice, then undone below by a single setEditable(true), so the calls do
                // not stack.
                box.setEditable(false);
                box.setEditable(false);
                click(box);
                assertTrue(box.isSelected());

                box.setEditable(true);
                click(box);
                assertFalse(box.isSelected());
                assertEquals(Boolean.FALSE, box.getLastUserSelectedValue());
            }
        });
    }

    @Test
    void spaceLeavesTheValueWhileNotEditable() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                XCheckBox box = new XCheckBox("box");
                box.setEditable(false);
                pressSpace(box);
                assertFalse(box.isSelected());
                // No user change has happened yet, so the last user value is still null.
                assertEquals(null, box.getLastUserSelectedValue());

                box.setEditable(true);
                pressSpace(box);
                assertTrue(box.isSelected());
                assertEquals(Boolean.TRUE, box.getLastUserSelectedValue());
            }
        });
    }

    @Test
    void everyRepaintWhileNotEditableShowsOnlyTheCurrentState() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                XCheckBox box = new XCheckBox("box", true);
                box.setSize(80, 20);
                box.setEditable(false);
                // A new ARGB image starts fully transparent, so painting into a fresh one shows
                // exactly what one paint draws.
                BufferedImage image = new BufferedImage(80, 20, BufferedImage.TYPE_INT_ARGB);
                paint(box, image);
                box.setSelected(false);
                // Repainting unselected over the selected image must equal a paint into a fresh
                // image, so nothing of the selected state remains; painting once more must change
                // nothing.
                int[] repainted = paint(box, image);
                assertArrayEquals(paint(box, new BufferedImage(80, 20, BufferedImage.TYPE_INT_ARGB)), repainted);
                assertArrayEquals(repainted, paint(box, image));
            }
        });
    }
}
