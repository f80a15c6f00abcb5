/*
 * Tests XComboBoxModelFilter, which shows the items of an XComboBoxModel that match typed text,
 * and the InList check that XComboBox applies to its editor text. The filter returns a
 * MatchingResult for each text and follows additions and removals in the model, reporting them at
 * positions in the list it shows. It can keep that list sorted. The InList test builds a Swing
 * combo box, so it runs on the event thread.
 */
package org.raltatix.chime.swingx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.jupiter.api.Test;
import org.raltatix.chime.util.MatchingResult;
import org.raltatix.chime.util.Translator;

/**
 * The matching filter behind the XComboBox popup, and InList validation of the editor's text.
 */
class XComboBoxModelFilterTest {

    /**
     * Not in alphabetical order, so sorting and the order of matches can be seen.
     */
    private static final Object[] FRUIT = { "cherry", "blueberry", "apple", "banana" };

    private static List<Object> shown(XComboBoxModelFilter f) {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < f.getSize(); i++) {
            items.add(f.getElementAt(i));
        }
        return items;
    }

    @Test
    void matchingResults() {
        XComboBoxModelFilter f = new XComboBoxModelFilter(new XComboBoxModel(FRUIT));
        // Empty text matches nothing, and uppercase B misses banana and blueberry, so matching is
        // case sensitive.
        assertEquals(MatchingResult.NO_MATCH, f.applyMatchingFilter("x"));
        assertEquals(MatchingResult.NO_MATCH, f.applyMatchingFilter(""));
        assertEquals(MatchingResult.NO_MATCH, f.applyMatchingFilter("B"));
        // An exact match leaves no matching filter in place.
        assertEquals(MatchingResult.EXACT_MATCH, f.applyMatchingFilter("apple"));
        assertFalse(f.isMatchingFilter());
        // Only cherry contains ch, and it alone is shown.
        assertEquals(MatchingResult.MATCH, f.applyMatchingFilter("ch"));
        assertEquals(Arrays.asList("cherry"), shown(f));

        // More matches than the limit show the whole list again.
        f.setMatchingLimit(1);
        // b matches banana and blueberry, two matches against a limit of one.
        assertEquals(MatchingResult.TOO_MANY_MATCH, f.applyMatchingFilter("b"));
        assertEquals(4, f.getSize());
        f.setMatchingLimit(2);
        assertEquals(MatchingResult.MATCH, f.applyMatchingFilter("b"));
        // The matches come in alphabetical order although FRUIT lists blueberry first.
        assertEquals(Arrays.asList("banana", "blueberry"), shown(f));
        // indexOf counts in the filtered list, where apple is hidden; unfilteredIndexOf finds it
        // at its index 2 in FRUIT.
        assertEquals(-1, f.indexOf("apple"));
        assertEquals(2, f.unfilteredIndexOf("apple"));

        // Matches stay in string order when listed by value.
        f = new XComboBoxModelFilter(new XComboBoxModel(new Object[] { 100, 11, 10 }));
        f.setSorted(true);
        f.setListedByValue(true);
        f.applyMatchingFilter("1");
        assertEquals(2, f.indexOf(11));
    }

    @Test
    void sortedAndFilteredListsFollowTheModel() {
        XComboBoxModel m = new XComboBoxModel(FRUIT);
        XComboBoxModelFilter f = new XComboBoxModelFilter(m);
        final List<String> events = new ArrayList<String>();
        // Records each added index and each removed range as the filter reports them; content
        // changes are not recorded.
        f.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {
                events.add("+" + e.getIndex0());
            }
            public void intervalRemoved(ListDataEvent e) {
                events.add("-" + e.getIndex0() + ".." + e.getIndex1());
            }
            public void contentsChanged(ListDataEvent e) {
            }
        });
        f.setSorted(true);
        // Sorted, the list is apple, banana, blueberry, cherry. date goes to index 4, and almond,
        // though inserted at model index 4, goes to index 0, so the events carry sorted positions.
        m.addElement("date");
        m.insertElementAt("almond", 4);
        assertEquals(Arrays.asList("almond", "apple", "banana", "blueberry", "cherry", "date"), shown(f));
        assertEquals(Arrays.asList("+4", "+0"), events);
        assertEquals(MatchingResult.MATCH, f.applyMatchingFilter("b"));
        events.clear();

        // With b filtering, bilberry lands between banana and blueberry at index 1. fig and apple
        // are hidden and report nothing, and banana leaves from index 0.
        m.addElement("bilberry");
        m.addElement("fig");
        m.removeElement("apple");
        m.removeElement("banana");
        assertEquals(Arrays.asList("bilberry", "blueberry"), shown(f));
        // Each change is reported at its place in the list shown; hidden elements are not.
        assertEquals(Arrays.asList("+1", "-0..0"), events);

        f.clearMatchingFilter();
        assertEquals(Arrays.asList("almond", "bilberry", "blueberry", "cherry", "date", "fig"), shown(f));
        f.applyMatchingFilter("b");
        events.clear();
        // The two shown items leave in one event covering 0..1.
        m.removeAllElements();
        assertEquals(Arrays.asList("-0..1"), events);
        assertEquals(0, f.getSize());

        // Clearing the model also empties an unsorted list while a filter is on.
        f.setSorted(false);
        m.addElement("apple");
        m.addElement("banana");
        assertEquals(MatchingResult.MATCH, f.applyMatchingFilter("a"));
        m.removeAllElements();
        assertEquals(0, f.getSize());
    }

    @Test
    void inListValidatesTheEditorTextAgainstAllItems() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                XComboBox cb = new XComboBox(FRUIT);
                cb.setEditable(true);
                cb.setValidatesInList(true);
                XTextField tf = cb.getTextField();
                tf.setText("kiwi");
                assertFalse(tf.isTextValid());
                // The message names the rejected text.
                assertTrue(tf.getValidationMessage().contains("kiwi"));

                // Items hidden by the matching filter count, the text is trimmed, and empty
                // text is left to a Required test.
                ((XComboBoxModelFilter) cb.getModel()).applyMatchingFilter("b");
                tf.setText(" apple ");
                assertTrue(tf.isTextValid());
                tf.setText("");
                assertTrue(tf.isTextValid());

                // The translator lowercases the text before it is looked up, so APPLE is found.
                cb.setTextTranslator(new Translator<String, Object>() {
                    public Object translate(String s) {
                        return s.toLowerCase();
                    }
                });
                tf.setText("APPLE");
                assertTrue(tf.isTextValid());

                // With InList off, any text is valid.
                cb.setValidatesInList(false);
                tf.setText("kiwi");
                assertTrue(tf.isTextValid());
            }
        });
    }
}
