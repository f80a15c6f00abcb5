/*
 * Tests navigation through wizard steps and substeps, and the enabled state of the buttons. It
 * also covers the wizard's property map and relative file paths. TestStep builds panels whose
 * answers to the wizard come from fields the test changes between calls. Each panel creation logs
 * the step label and the argument passed in. The find and button helpers search the component
 * tree, and the other wizard tests use them too.
 */
package org.raltatix.chime.wizard;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.jupiter.api.Test;
import org.raltatix.chime.DisplayDescription;
import org.raltatix.chime.MenuItemDescription;
import org.raltatix.chime.util.Pair;
import org.raltatix.chime.util.resources.Text;

class WizardTest {

    /** First component of the given type under c, depth first. */
    static <C> C find(Container c, Class<C> type) {
        // Checks each child before descending into it, so a direct match wins over deeper ones.
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                return type.cast(k);
            }
            if (k instanceof Container) {
                C found = find((Container) k, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static JButton button(Container c, String text) {
        for (Component k : c.getComponents()) {
            // Matches a button by its exact text.
            if (k instanceof JButton && text.equals(((JButton) k).getText())) {
                return (JButton) k;
            }
            if (k instanceof Container) {
                JButton found = button((Container) k, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A step whose panel answers the wizard from the step's fields, and logs "label:arg". */
    static class TestStep extends AbstractWizardStep<String> {
        final String label;
        final List<String> shown;
        /**
         * Panel answers: cycle enters substeps, repeat goes back, skip counts skipped steps, help
         * and finish enable those buttons.
         */
        boolean cycle, repeat, help, finish = true;
        int skip;

        TestStep(String label, List<String> shown, TestStep... substeps) {
            // The substeps are copied into a new mutable list before being handed to the
            // superclass.
            super(new ArrayList<WizardStep<String>>(Arrays.<WizardStep<String>>asList(substeps)));
            this.label = label;
            this.shown = shown;
        }

        public String getLabelText() {
            return label;
        }

        public WizardPanel<String> createPanel(Wizard<String> wizard, Object arg) {
            // Runs each time a panel is created, so revisiting a step logs it again with its new
            // argument.
            shown.add(label + ":" + arg);
            return new WizardPanel<String>(wizard) {
                public boolean isCycleSteps() { return cycle; }
                public boolean isRepeat() { return repeat; }
                public int getSkippedSteps() { return skip; }
                public boolean isHelpEnabled() { return help; }
                public boolean isFinishEnabled() { return finish; }
                // Each step passes "<label>-arg" to the next one, which shows which step a panel's
                // argument came from.
                public Object getArgumentToNextStep() { return label + "-arg"; }
            };
        }
    }

    private static String last(List<String> l) {
        return l.get(l.size() - 1);
    }

    /**
     * One digit per button in the order Back, Next, Finish, Cancel, Help: 1 for enabled, 0 for
     * disabled.
     */
    private static String enabled(Wizard<?> w) {
        String s = "";
        for (String t : new String[] { Text.BACK, Text.NEXT, Text.FINISH, Text.CANCEL, Text.HELP }) {
            s += button(w, t).isEnabled() ? "1" : "0";
        }
        return s;
    }

    @Test
    void navigatesStepsAndSubsteps() {
        List<String> shown = new ArrayList<String>();
        TestStep a = new TestStep("A", shown, new TestStep("a", shown), new TestStep("b", shown),
            new TestStep("c", shown));
        TestStep b = new TestStep("B", shown);
        TestStep c = new TestStep("C", shown);
        c.finish = false;
        c.help = true;
        Wizard<String> w = new Wizard<String>(
            Arrays.<WizardStep<String>>asList(a, b, c), "object");
        // The first step is created with a null argument.
        assertEquals("A:null", last(shown));
        assertEquals("01110", enabled(w));

        ListModel steps = find(w, JList.class).getModel();
        // Top-level steps are numbered, and substeps are lettered and indented under their parent.
        String[] rendered = { "1.  A", "    a.  a", "    b.  b", "    c.  c", "2.  B", "3.  C" };
        assertEquals(rendered.length, steps.getSize());
        for (int i = 0; i < rendered.length; i++) {
            assertEquals(rendered[i], steps.getElementAt(i).toString());
        }

        a.cycle = true;
        w.next();
        // With cycle set, Next enters A's substeps, so a gets A's argument.
        assertEquals("a:A-arg", last(shown));
        assertEquals("11110", enabled(w));
        w.next();
        assertEquals("b:a-arg", last(shown));
        // Back recreates a with the argument it first got from A.
        w.back();
        assertEquals("a:A-arg", last(shown));
        w.back();
        assertEquals("A:null", last(shown));
        assertEquals("01110", enabled(w));

        // With skip at 1, substep a is skipped and b gets A's argument directly.
        a.skip = 1;
        w.next();
        assertEquals("b:A-arg", last(shown));
        w.next();
        assertEquals("c:b-arg", last(shown));
        // The end of a sublist goes back up to the step that opened it.
        w.next();
        // After the last substep, the wizard returns to A with a null argument.
        assertEquals("A:null", last(shown));

        a.cycle = false;
        a.skip = 0;
        w.next();
        assertEquals("B:A-arg", last(shown));
        b.repeat = true;
        // With B's repeat set, Next from B goes back to A.
        w.next();
        assertEquals("A:null", last(shown));
        b.repeat = false;
        // The first Next moves from A to B, the second from B to C.
        w.next();
        w.next();
        assertEquals("C:B-arg", last(shown));
        // C is current but not visited yet; A and B have been visited.
        assertFalse(w.isCurrentStepVisited());
        assertTrue(a.isVisited() && b.isVisited());
        // On the last step, Back is enabled and Next is disabled. Finish is off because C disables
        // it, and Help is on.
        assertEquals("10011", enabled(w));
        assertEquals("object", w.getObject());
    }

    @Test
    void propertiesAndRelativePaths() {
        MenuItemDescription m1 = new MenuItemDescription();
        MenuItemDescription m2 = new MenuItemDescription();
        // Pairs passed to the constructor become initial properties.
        Wizard<DisplayDescription> w = new Wizard<DisplayDescription>(
            Arrays.<WizardStep<DisplayDescription>>asList(new MenuItemColumnsPanel.Step(m1)),
            new DisplayDescription(), new Pair<String, String>("k", "v"),
            new Pair<String, String>("dropped", null));
        assertEquals("v", w.getProperty("k"));
        // A pair with a null value is left out of the properties.
        assertFalse(w.getPropertiesString().contains("dropped"));
        // The step registers its menu item under MENU_ITEM_KEY.
        assertSame(m1, w.getProperty(MenuItemColumnsPanel.MENU_ITEM_KEY));

        // putProperty returns the previous value, and putting null removes the key.
        assertEquals("v", w.putProperty("k", null));
        assertNull(w.getProperty("k"));
        w.putProperty(MenuItemColumnsPanel.getSpecifiedColumnKey(m1, "a"), Boolean.TRUE);
        w.putProperty(MenuItemColumnsPanel.getSpecifiedColumnKey(m1, "b"), Boolean.TRUE);
        w.putProperty(MenuItemColumnsPanel.getSpecifiedColumnKey(m2, "a"), Boolean.TRUE);
        // Removes only the keys that the test accepts, which here are m1's specified-column marks.
        w.clearProperties(MenuItemColumnsPanel.getSpecifiedColumnTest(m1));
        assertNull(w.getProperty(MenuItemColumnsPanel.getSpecifiedColumnKey(m1, "a")));
        assertNull(w.getProperty(MenuItemColumnsPanel.getSpecifiedColumnKey(m1, "b")));
        assertEquals(Boolean.TRUE, w.getProperty(MenuItemColumnsPanel.getSpecifiedColumnKey(m2, "a")));
        // Clears the specified-column marks of every menu item, but keeps MENU_ITEM_KEY.
        MenuItemColumnsPanel.clearSpecifiedColumns(w);
        assertNull(w.getProperty(MenuItemColumnsPanel.getSpecifiedColumnKey(m2, "a")));
        assertSame(m1, w.getProperty(MenuItemColumnsPanel.MENU_ITEM_KEY));

        File dir = new File("/a/b");
        // Returns a path under the directory relative to it, and leaves an already relative path
        // as it is.
        assertEquals("c/d.txt", Wizard.getRelativeFilePath(dir, new File("/a/b/c/d.txt")));
        assertEquals("c/d.txt", Wizard.getRelativeFilePath(dir, new File("c/d.txt")));
        assertEquals("/x/d.txt", Wizard.getRelativeFilePath(dir, new File("/x/d.txt")));
        // "/a/bc" is not inside "/a/b" even though the strings share a prefix, so the path stays
        // absolute.
        assertEquals("/a/bc/d.txt", Wizard.getRelativeFilePath(dir, new File("/a/bc/d.txt")));
    }
}
