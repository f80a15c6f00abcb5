/*
 * Runs XTextArea on the event thread and records each TextChangeEvent as "before>after" to check
 * when events fire. One test shows that automatic text appears on a permanent focus loss of an
 * empty area and is removed on focus gain, and that neither step is reported. It also shows that
 * suppressed changes send nothing. The other test shows that text given to the constructor appears
 * as the before text of the first change.
 */
package org.raltatix.chime.swingx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.raltatix.chime.swingx.event.TextChangeEvent;
import org.raltatix.chime.swingx.event.TextChangeListener;

class XTextAreaTest {

    /** Returns the list that each text change event of the area is added to, as "before>after". */
    private static List<String> recordChanges(XTextArea area) {
        final List<String> changes = new ArrayList<String>();
        area.addTextChangeListener(new TextChangeListener() {
            public void textChanged(TextChangeEvent e) {
                changes.add(e.getTextBefore() + ">" + e.getTextAfter());
            }
        });
        return changes;
    }

    @Test
    void automaticTextComesAndGoesWithFocusWithoutChangeEvents() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                final XTextArea area = new XTextArea();
                final List<String> changes = recordChanges(area);
                area.setAutomaticText("notes");
                area.setText("notes");
                // The focus methods are called directly, so no real focus change is needed.
                area.focusGained(new FocusEvent(area, FocusEvent.FOCUS_GAINED));
                assertEquals("", area.getText());

                // From empty to "abc" gives ">abc". A focus loss keeps text that is not empty.
                area.setText("abc");
                area.focusLost(new FocusEvent(area, FocusEvent.FOCUS_LOST));
                assertEquals("abc", area.getText());
                // This clearing is the reported "abc>".
                area.setText("");
                // A temporary loss leaves the area empty; a permanent one brings the text back.
                area.focusLost(new FocusEvent(area, FocusEvent.FOCUS_LOST, true));
                assertEquals("", area.getText());
                area.focusLost(new FocusEvent(area, FocusEvent.FOCUS_LOST));
                assertEquals("notes", area.getText());

                area.setSuppressTextChangeEvents(true);
                // Sent while suppressed, so no "abc>x" or ">x" appears. The next event still
                // reports "x" as its before text.
                area.setText("x");
                area.setSuppressTextChangeEvents(false);
                area.append("y");
                assertEquals(Arrays.asList(">abc", "abc>", "x>xy"), changes);
            }
        });
    }

    @Test
    void theFirstChangeOfAnAreaMadeWithTextReportsThatText() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                final XTextArea area = new XTextArea("first draft", 3, 20);
                final List<String> changes = recordChanges(area);
                area.setText("second draft");
                // setText reports its removal and its insertion as two separate events.
                assertEquals(Arrays.asList("first draft>", ">second draft"), changes);
            }
        });
    }
}
