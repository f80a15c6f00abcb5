/*
 * Drives an editable XComboBox with matching enabled, shown in a 300 x 300 frame, by sending
 * synthetic key and mouse events straight to its text field and arrow button. Each test runs on
 * the event thread, between a setup that builds and shows a fresh box and a teardown that disposes
 * the frame. The fields carry the box, its text field and the frame across these steps. The tests
 * cover filtering while typing, arrow navigation and its notifications, loading a sorted box, and
 * read-only mode.
 */
package org.raltatix.chime.swingx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboPopup;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.raltatix.chime.swingx.event.ListNavigationEvent;
import org.raltatix.chime.swingx.event.ListNavigationListener;

/**
 * Typing, arrow keys and clicks on an editable XComboBox shown in a window (needs a display).
 */
class XComboBoxTest {

    private JFrame frame;
    private XComboBox cb;
    private XComboBoxTextField tf;

    @BeforeEach
    void show() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                cb = new XComboBox(new Object[] { "cherry", "blueberry", "apple", "banana" });
                cb.setEditable(true);
                cb.setMatchingEnabled(true);
                tf = cb.getTextField();
                frame = new JFrame();
                frame.add(cb, BorderLayout.NORTH);
                frame.setSize(300, 300);
                frame.setVisible(true);
            }
        });
    }

    @AfterEach
    void dispose() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.dispose();
            }
        });
    }

    /**
     * Dispatches the key event synchronously to the component with no modifiers, bypassing
     * keyboard focus.
     */
    private static void key(Component c, int id, int code, char ch) {
        c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), 0, code, ch));
    }

    /**
     * Each character becomes a KEY_TYPED event with an undefined key code, as typed text arrives.
     */
    private void type(String s) {
        for (char ch : s.toCharArray()) {
            key(tf, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, ch);
        }
    }

    /**
     * Sends only KEY_PRESSED with no character, as navigation keys produce.
     */
    private void press(int code) {
        key(tf, KeyEvent.KEY_PRESSED, code, KeyEvent.CHAR_UNDEFINED);
    }

    /**
     * Sends only the press; the tests show it alone opens the popup.
     */
    private void clickArrow() {
        Component a = cb.getArrowButton();
        a.dispatchEvent(new MouseEvent(a, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
            InputEvent.BUTTON1_DOWN_MASK, 2, 2, 1, false, MouseEvent.BUTTON1));
    }

    /**
     * Reads the list the popup displays, which is the filtered model rather than all items.
     */
    private List<Object> popupItems() {
        ListModel m = ((BasicComboPopup) cb.getPopupMenu()).getList().getModel();
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < m.getSize(); i++) {
            items.add(m.getElementAt(i));
        }
        return items;
    }

    @Test
    void typingFiltersThePopupAndASingleExactMatchSelectsIt() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // b matches banana and blueberry, listed alphabetically, and opens the popup.
                type("b");
                assertTrue(cb.isPopupVisible());
                assertEquals(Arrays.asList("banana", "blueberry"), popupItems());
                // The text is now ban, which leaves only banana, but it is not yet an exact match,
                // so nothing is selected.
                type("an");
                assertEquals(Arrays.asList("banana"), popupItems());
                assertNull(cb.getSelectedItem());

                // banana is now a single exact match: it is selected, the popup closes, and the
                // filter is dropped, so all four items come back.
                type("ana");
                assertEquals("banana", cb.getSelectedItem());
                assertFalse(cb.isPopupVisible());
                assertEquals(4, popupItems().size());
            }
        });
    }

    @Test
    void arrowKeysMoveThroughThePopupAndNotifyListNavigationListeners() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                final List<Object> navigated = new ArrayList<Object>();
                cb.addListNavigationListener(new ListNavigationListener() {
                    public void listNavigated(ListNavigationEvent e) {
                        navigated.add(e.getSelection());
                    }
                });
                type("b");
                // The first Down selects banana and the second blueberry; the text and the
                // selection follow each step.
                press(KeyEvent.VK_DOWN);
                press(KeyEvent.VK_DOWN);
                assertEquals("blueberry", tf.getText());
                assertEquals("blueberry", cb.getSelectedItem());

                // Past the last item the typed text comes back and nothing is selected.
                press(KeyEvent.VK_DOWN);
                assertEquals("b", tf.getText());
                assertNull(cb.getSelectedItem());
                assertTrue(cb.isPopupVisible());

                // Up with nothing selected wraps to the last item.
                press(KeyEvent.VK_UP);
                assertEquals(Arrays.asList("banana", "blueberry", "blueberry"), navigated);

                // Up from the first item brings back the typed text.
                press(KeyEvent.VK_UP);
                press(KeyEvent.VK_UP);
                assertEquals("b", tf.getText());
                assertNull(cb.getSelectedItem());

                // An uneditable box wraps at both ends.
                navigated.clear();
                // Uneditable, the keys go to the box itself. The unfiltered list is cherry,
                // blueberry, apple, banana, so Up from no selection gives banana and Down from
                // banana wraps to cherry.
                cb.setEditable(false);
                cb.clearMatchingFilter();
                cb.setSelectedItemWithoutAction(null);
                cb.setPopupVisible(true);
                key(cb, KeyEvent.KEY_PRESSED, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
                key(cb, KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
                assertEquals(Arrays.asList("banana", "cherry"), navigated);
            }
        });
    }

    @Test
    void loadKeepsABoxSortedByValue() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                cb.setSorted(true);
                cb.setListedByValue(true);
                // 10, 9 and 100 come back as 9, 10, 100, compared as numbers, and the box is still
                // sorted after the load.
                cb.load(new Object[] { 10, 9, 100 });
                assertTrue(cb.isSorted());
                assertEquals(Arrays.asList(9, 10, 100), popupItems());
            }
        });
    }

    @Test
    void readOnlyIgnoresTypingAndClicksUntilLifted() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Called twice; a single setReadOnly(false) below lifts it, and until then the
                // typed b and the arrow click are ignored.
                cb.setReadOnly(true);
                cb.setReadOnly(true);
                type("b");
                clickArrow();
                assertEquals("", tf.getText());
                assertFalse(cb.isPopupVisible());

                // Listeners come back once, so one click opens the popup.
                cb.setReadOnly(false);
                clickArrow();
                assertTrue(cb.isPopupVisible());
                // Typing works again and filters the popup down to cherry.
                type("ch");
                assertEquals("ch", tf.getText());
                assertEquals(Arrays.asList("cherry"), popupItems());
            }
        });
    }
}
