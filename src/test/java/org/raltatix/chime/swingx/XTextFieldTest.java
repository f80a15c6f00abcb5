/*
 * Checks XTextField and its numeric subclasses without a window. A field is placed in a root pane
 * inside a panel made displayable by addNotify. message sets text and runs validateText, giving
 * the validation message or null. The tests cover message wording for each Validation, with
 * labels, values and limits, and validation and change events around automatic text. They also
 * check how DefaultButtonPolicy lets Enter reach the root pane's default button, that
 * Component.isValid stays about layout, and that a TextLimiter refuses typed keys while each
 * accepted key is reported.
 */
package org.raltatix.chime.swingx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.raltatix.chime.swingx.event.TextChangeEvent;
import org.raltatix.chime.swingx.event.TextChangeListener;
import org.raltatix.chime.swingx.event.TextValidationEvent;
import org.raltatix.chime.swingx.event.TextValidationListener;
import org.raltatix.chime.util.FunctionInt;
import org.raltatix.chime.util.FunctionNumber;
import org.raltatix.chime.util.TextLimiter;
import org.raltatix.chime.util.resources.ValidationText;

class XTextFieldTest {

    /** Puts the field in a root pane that counts as showing without a window, so it validates. */
    private static JRootPane show(XTextField f) {
        JRootPane root = new JRootPane();
        root.getContentPane().add(f);
        JPanel top = new JPanel();
        top.add(root);
        // addNotify makes the panel and all it contains displayable without a frame. The returned
        // root pane lets a test add a default button.
        top.addNotify();
        return root;
    }

    private static String message(XTextField f, String text) {
        f.setText(text);
        // null means the text was accepted.
        return f.validateText() ? null : f.getValidationMessage();
    }

    private static XTextField field(String label, Validation v) {
        // The label's text becomes the subject of messages, for example "Name must not be empty.".
        XTextField f = new XTextField(new JLabel(label));
        f.addValidation(v);
        show(f);
        return f;
    }

    /**
     * InRange messages built from such a bound show the description followed by the number in
     * parentheses.
     */
    private static FunctionNumber described(final int n, final String description) {
        return new FunctionNumber() {
            public Number getNumber() {
                return Integer.valueOf(n);
            }
            public String getDescription() {
                return description;
            }
        };
    }

    /** On the event thread, where the caret follows the typed text. */
    private static void key(final XTextField f, int id, int code, char ch) throws Exception {
        // processKeyEvent is called directly, so the event skips the focus manager and goes
        // straight to the field's key handling.
        final KeyEvent e = new KeyEvent(f, id, 0, 0, code, ch);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                f.processKeyEvent(e);
            }
        });
    }

    @Test
    void validationsGiveMessagesWithLabelValueAndLimit() {
        XTextField f = field("Name", Validation.REQUIRED);
        // A single space counts as empty, so Required looks at trimmed text.
        assertEquals("Name must not be empty.", message(f, " "));
        f.setMessageLabel("Your name");
        assertEquals("Your name must not be empty.", message(f, ""));
        assertNull(message(f, "Ann"));
        f = new XTextField();
        f.setRequired(true);
        show(f);
        // With no label and no message label, "Field" is the subject.
        assertEquals("Field must not be empty.", message(f, ""));

        IntegerTextField i = new IntegerTextField();
        i.setLabel(new JLabel("Count"));
        show(i);
        // Number messages give the subject, a colon, then the raw text. Text that does not parse
        // leaves getInteger null.
        assertEquals("Count: 12x is not an integer.", message(i, "12x"));
        assertNull(i.getInteger());
        // Surrounding spaces are accepted and 42 is parsed.
        assertNull(message(i, " 42 "));
        assertEquals(Integer.valueOf(42), i.getInteger());
        i.setRadix(16);
        // With radix 16, "ff" parses as 15 * 16 + 15 = 255.
        assertNull(message(i, "ff"));
        assertEquals(Integer.valueOf(255), i.getInteger());
        // Empty text passes when not required, and the value is null.
        assertNull(message(i, ""));
        assertNull(i.getInteger());

        LongTextField l = new LongTextField();
        l.setMessageLabel("Size");
        show(l);
        // Long.MAX_VALUE + 1 overflows and is rejected rather than wrapped.
        assertEquals("Size: 9223372036854775808 is not a long integer.", message(l, "9223372036854775808"));
        assertNull(l.getLong());
        assertNull(message(l, "9223372036854775807"));
        assertEquals(Long.valueOf(Long.MAX_VALUE), l.getLong());

        NumberTextField n = new NumberTextField();
        n.setMessageLabel("Rate");
        show(n);
        // A comma as the decimal mark is rejected. "2.5" parses to a Double.
        assertEquals("Rate: 2,5 is not a number.", message(n, "2,5"));
        assertNull(n.getNumber());
        assertNull(message(n, "2.5"));
        assertEquals(Double.valueOf(2.5), n.getNumber());

        // Both bounds are inclusive: 1 and 10 pass, 0 and 11 fail.
        f = field("Age", new Validation.InRange(1, 10));
        assertEquals("Age: 0 is less than the minimum of 1.", message(f, "0"));
        assertEquals("Age: 11 is greater than the maximum of 10.", message(f, "11"));
        assertNull(message(f, "1"));
        assertNull(message(f, "10"));
        // With false the bounds are exclusive: 0 and 10 fail. 9.5 passes, so values other than
        // integers are compared too.
        f = field("Age", new Validation.InRange(FunctionInt.ZERO, new FunctionInt.Value(10), false));
        assertEquals("Age: 0 must be greater than 0.", message(f, "0"));
        assertEquals("Age: 10 must be less than 10.", message(f, "10"));
        assertNull(message(f, "9.5"));
        f = field("Qty", new Validation.InRange(described(1, "the minimum order"), described(50, "the stock")));
        assertEquals("Qty: 0 is less than the minimum order (1).", message(f, "0"));
        assertEquals("Qty: 51 is greater than the stock (50).", message(f, "51"));
        f = field("Qty", new Validation.InRange(described(1, "the minimum order"), described(50, "the stock"), false));
        assertEquals("Qty: 1 must be greater than the minimum order (1).", message(f, "1"));
        assertEquals("Qty: 50 must be less than the stock (50).", message(f, "50"));

        XComboBoxModelFilter colours = new XComboBoxModelFilter(new XComboBoxModel(new Object[] { "red", "green" }));
        f = field("Colour", new Validation.InList(colours));
        // The text is trimmed before the list lookup, so " green " matches "green".
        assertEquals("Colour: blue is not in the list.", message(f, " blue "));
        assertNull(message(f, " green "));

        // As the messages show, the limiter allows at most 3 characters, only those in "abc", and
        // not a leading "c".
        f = field("Code", new Validation.Limiter(new TextLimiter(3, "abc", "c")));
        assertEquals("Code: abca is longer than 3 characters.", message(f, "abca"));
        assertEquals("Code cannot begin with \"c\".", message(f, "cab"));
        assertEquals("Code cannot contain \"x\".", message(f, "axb"));
        // Length is counted after trimming, so " abc " passes.
        assertNull(message(f, " abc "));
        f.addValidation(new Validation.Test(new org.raltatix.chime.util.Test.Found<String>(Arrays.asList("ab", "ba")),
            new ValidationText.FormatString(ValidationText.NOT_IN_LIST)));
        // "abc" passes the limiter but fails the added test, so both validations are applied.
        assertEquals("Code: abc is not in the list.", message(f, "abc"));
        assertNull(message(f, "ba"));
    }

    @Test
    void validationEventsAutomaticTextAndChangeEvents() {
        final List<String> events = new ArrayList<String>();
        IntegerTextField f = new IntegerTextField();
        f.setRequired(true);
        show(f);
        f.addTextValidationListener(new TextValidationListener() {
            public void textValid(TextValidationEvent e) {
                events.add("valid " + e.isValid());
            }
            public void textInvalid(TextValidationEvent e) {
                events.add("invalid " + e.isValid());
            }
        });
        f.addTextChangeListener(new TextChangeListener() {
            public void textChanged(TextChangeEvent e) {
                events.add(e.getTextBefore() + ">" + e.getTextAfter());
            }
        });
        f.setAutomaticText("how many?");

        // losing focus while empty shows the automatic text, which passes none but Required
        f.focusLost(new FocusEvent(f, FocusEvent.FOCUS_LOST));
        assertEquals("how many?", f.getText());
        assertTrue(f.isAutomaticText());
        assertEquals("[invalid false]", events.toString());
        // The automatic text counts as empty for Required.
        assertEquals("Field must not be empty.", f.getValidationMessage());
        f.setRequired(false);
        // Once not required, the automatic text passes, even though it is not an integer.
        assertTrue(f.validateText());

        // gaining focus takes the automatic text away, with no change event
        events.clear();
        f.focusGained(new FocusEvent(f, FocusEvent.FOCUS_GAINED));
        assertEquals("", f.getText());
        // Gives ">7", then validateText adds "valid true".
        f.setText("7");
        f.validateText();
        assertEquals(Integer.valueOf(7), f.getInteger());
        // Gives "7>7a", then "invalid false", and the value is dropped.
        f.setText("7a");
        f.validateText();
        assertNull(f.getInteger());
        // Nothing follows "invalid false" in the expected list, so this change is not reported.
        f.setTextWithoutEvent("8");
        assertEquals("[>7, valid true, 7>7a, invalid false]", events.toString());
    }

    @Test
    void enterClicksDefaultButtonAsPolicyAllows() throws Exception {
        XTextField f = new XTextField();
        f.setRequired(true);
        JRootPane root = show(f);
        JButton ok = new JButton("OK");
        root.getContentPane().add(ok);
        root.setDefaultButton(ok);
        final int[] clicks = { 0 };
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clicks[0]++;
            }
        });

        // Under the default policy, an empty required field keeps Enter from the default button.
        key(f, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, '\n');
        assertEquals(0, clicks[0], "blocked while invalid");
        f.setText("x");
        key(f, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, '\n');
        assertEquals(1, clicks[0], "passes when valid");
        f.setDefaultButtonPolicy(DefaultButtonPolicy.ALWAYS_BLOCKS_DEFAULT_BUTTON);
        key(f, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, '\n');
        assertEquals(1, clicks[0], "always blocked");
        f.setText("");
        f.setDefaultButtonPolicy(DefaultButtonPolicy.NEVER_BLOCKS_DEFAULT_BUTTON);
        // With NEVER, Enter clicks even though the field is still invalid, as isTextValid
        // confirms.
        key(f, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, '\n');
        assertEquals(2, clicks[0], "never blocked, even invalid");
        assertFalse(f.isTextValid());
    }

    /** isValid() tells the layout state, as for any component, and layout runs no validation. */
    @Test
    void layoutValidityIsNotTextValidity() {
        final int[] runs = { 0 };
        XTextField f = new XTextField();
        // This validation always fails and counts how often it runs.
        f.addValidation(new Validation() {
            public String validate(XTextField field) {
                runs[0]++;
                return "bad";
            }
        });
        // Laying out the tree marks the field valid. runs staying 0 shows that layout never called
        // the Validation.
        show(f).validate();
        assertTrue(f.isValid());
        assertEquals(0, runs[0]);
        assertFalse(f.isTextValid());
    }

    @Test
    void limiterRefusesKeysAndEachTypedChangeIsReported() throws Exception {
        final List<String> changes = new ArrayList<String>();
        XTextField f = new XTextField();
        show(f);
        f.setTextLimiter(new TextLimiter(3, "abc", "c"));
        f.addTextChangeListener(new TextChangeListener() {
            public void textChanged(TextChangeEvent e) {
                changes.add(e.getTextBefore() + ">" + e.getTextAfter());
            }
        });
        // c is refused at the start and x is not allowed. a, b and b are accepted, and the last b
        // would exceed 3 characters. That makes three events.
        for (char ch : "cxabbb".toCharArray()) {
            key(f, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, ch);
        }
        assertEquals("abb", f.getText());
        assertEquals("[>a, a>ab, ab>abb]", changes.toString());
        // at the limit, deleting still works and makes room again
        key(f, KeyEvent.KEY_PRESSED, KeyEvent.VK_BACK_SPACE, KeyEvent.CHAR_UNDEFINED);
        // c is not leading here, so it is accepted: "ab>abc".
        key(f, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'c');
        assertEquals("abc", f.getText());
        assertEquals("[>a, a>ab, ab>abb, abb>ab, ab>abc]", changes.toString());
    }
}
