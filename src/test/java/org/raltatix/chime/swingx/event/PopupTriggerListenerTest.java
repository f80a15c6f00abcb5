/*
 * Shows a popup from a synthetic right-button press and checks which MenuItemSuppliers contribute,
 * and in what order. The listener's own items come first. Then, from the target outward, each
 * ancestor that is itself a MenuItemSupplier contributes, followed by suppliers registered on it
 * with MenuSupplier.add. The outward walk stops after a supplier whose isFinal is true. Separators
 * fall between groups and in place of null items, and a supplier with no items adds no separator.
 * The second test needs no display and asks the listener for its supplier list directly.
 */
package org.raltatix.chime.swingx.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A popup trigger on a component nested in panels (needs a display).
 */
class PopupTriggerListenerTest {

    /** A supplier of fixed items; an item named "-" is a null element. */
    static class Supplier implements MenuItemSupplier {
        /**
         * What isFinal returns: whether collection stops after this supplier.
         */
        final boolean last;
        final String[] names;

        Supplier(boolean last, String... names) {
            this.last = last;
            this.names = names;
        }

        public boolean isFinal() {
            return last;
        }

        public List<JMenuItem> menuItems(MouseEvent e) {
            List<JMenuItem> items = new ArrayList<JMenuItem>();
            for (String name : names) {
                // A "-" name becomes a null element, which the popup shows as a separator.
                items.add(name.equals("-") ? null : new JMenuItem(name));
            }
            return items;
        }
    }

    /** A panel that is itself a supplier. */
    static class SupplierPanel extends JPanel implements MenuItemSupplier {
        static final long serialVersionUID = 1L;
        final Supplier supplier;

        SupplierPanel(Supplier supplier) {
            this.supplier = supplier;
        }

        public boolean isFinal() {
            return supplier.isFinal();
        }

        public List<JMenuItem> menuItems(MouseEvent e) {
            return supplier.menuItems(e);
        }
    }

    private static MouseEvent press(Component c) {
        // A right-button press marked as a popup trigger at (5, 5), inside the target.
        return new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
            InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3);
    }

    private static List<String> shownItems() {
        // The first element of the selected path is taken to be the shown popup.
        JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        List<String> items = new ArrayList<String>();
        for (Component c : popup.getComponents()) {
            items.add(c instanceof JSeparator ? "|" : ((JMenuItem) c).getText());
        }
        // Hides the popup so it does not stay open after the test.
        popup.setVisible(false);
        return items;
    }

    @Test
    void collectsItemsFromTheComponentOutwardUpToTheFinalSupplier() throws Exception {
        final JFrame[] frame = new JFrame[1];
        final List<List<String>> shown = new ArrayList<List<String>>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame[0] = new JFrame();
                JPanel target = new JPanel();
                JPanel outer = new JPanel();
                // This supplier lies beyond the final middle panel, so "outer" is never shown.
                MenuSupplier.add(outer, new Supplier(false, "outer"));
                SupplierPanel middle = new SupplierPanel(new Supplier(true, "middle"));
                SupplierPanel inner = new SupplierPanel(new Supplier(false, "inner1", "-", "inner2"));
                // It has no items and adds nothing, not even a separator, before "registered".
                MenuSupplier.add(inner, new Supplier(false));
                MenuSupplier.add(inner, new Supplier(false, "registered"));
                outer.add(middle);
                middle.add(inner);
                inner.add(target);
                frame[0].add(outer);
                frame[0].setSize(200, 200);
                frame[0].setVisible(true);
                // The target is a plain JPanel, so only the listener's own supplier speaks for it.
                target.addMouseListener(new PopupTriggerListener(new Supplier(false, "own")));
                target.dispatchEvent(press(target));
            }
        });
        // The popup is filled and shown after the triggering event.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                shown.add(shownItems());
                frame[0].dispose();
            }
        });
        assertEquals(Arrays.asList("own", "|", "inner1", "|", "inner2", "|", "registered", "|", "middle"),
            shown.get(0));
    }

    @Test
    void aFinalSupplierOnTheListenerIsTheOnlyOne() {
        SupplierPanel panel = new SupplierPanel(new Supplier(false, "panel"));
        PopupTriggerListener listener = new PopupTriggerListener(new Supplier(true, "own"));
        // A final supplier on the listener stops the search, so the panel is never consulted.
        assertEquals(1, listener.getMenuItemSuppliers(press(panel)).size());
        // With its own supplier removed, the listener's list is just the panel that is itself a
        // supplier.
        listener.setMenuItemSupplier(null);
        assertEquals(Arrays.asList(panel), listener.getMenuItemSuppliers(press(panel)));
    }
}
