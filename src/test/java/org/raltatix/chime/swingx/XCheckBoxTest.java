package org.raltatix.chime.swingx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class XCheckBoxTest {

    private static void click(XCheckBox box) {
        for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
            box.dispatchEvent(new MouseEvent(box, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                5, 5, 1, false, MouseEvent.BUTTON1));
        }
    }

    @Test
    void clicksLeaveTheValueWhileNotEditable() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                XCheckBox box = new XCheckBox("box");
                box.setSize(80, 20);
                click(box);
                assertTrue(box.isSelected());
                assertEquals(Boolean.TRUE, box.getLastUserSelectedValue());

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
}
