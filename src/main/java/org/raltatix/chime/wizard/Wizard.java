/*
 * Runs a step-by-step Swing form: a list of steps on the left, the current step's panel in the
 * centre, and Back, Next, Finish, Cancel and Help buttons below. Steps form a tree, and the wizard
 * walks one list at a time. When it enters a step's sub-steps, it pushes the parent list and
 * position on a stack, and pops them when it leaves that sublist. Each move disposes the old
 * panel, copies its edited object into the wizard and hands it to a newly created panel, so one
 * object flows through every step. Panel change events re-evaluate the buttons, and finish runs
 * the keyed tasks, then the wizard listeners, then closes the enclosing window.
 */
package org.raltatix.chime.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import org.raltatix.chime.ErrorDetailDisplay;
import org.raltatix.chime.resources.ChimeText;
import org.raltatix.chime.swingx.Components;
import org.raltatix.chime.swingx.Form;
import org.raltatix.chime.swingx.InsetsBorder;
import org.raltatix.chime.swingx.PaintedPanel;
import org.raltatix.chime.util.MutableInteger;
import org.raltatix.chime.util.Pair;
import org.raltatix.chime.util.Test;
import org.raltatix.chime.util.resources.Text;

public class Wizard<T> extends JPanel implements ChangeListener {
    static final long serialVersionUID = 1813330228289367051L;

    /**
     * Labels for rows on odd indent levels, chosen by position within the sublist, so such rows
     * run a through l.
     */
    private static char[] letters = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
        'i', 'j', 'k', 'l' };

    /**
     * Holds only wizard listeners and hides the inherited field of the same name, so these entries
     * are kept apart from the component's own listeners.
     */
    protected EventListenerList listenerList = new EventListenerList();

    private JButton backButton;
    private JButton nextButton;
    private JButton finishButton;
    private JButton cancelButton;
    private JButton helpButton;
    private JLabel stepsLabel;
    private JList stepsList;
    private JPanel stepsPanel;
    private JPanel stepsBackground;
    private JLabel currentStepLabel;
    private JPanel currentStepPanel;
    private WizardPanel<T> currentWizardPanel;

    /**
     * The list being walked right now; it is replaced by a sublist on descent and restored from
     * the stack on return.
     */
    List<WizardStep<T>> steps;
    private int currentStepIndex;
    /**
     * One entry per nesting level entered: the parent list and the index of the step whose
     * sub-steps are being walked.
     */
    Stack<Pair<List<WizardStep<T>>, Integer>> stack;

    /**
     * The value passed from panel to panel; Cancel sets it to null, so a caller reading it after
     * the window closes can tell cancel from finish.
     */
    private T object;
    private Map<Object, Object> properties;

    /**
     * One task per key, run by finish before the listeners are told.
     */
    private Map<Object, Task<T>> finishTasks;

    public abstract static class Task<T> {
        public abstract void perform(Wizard<T> wizard);
    }

    /**
     * Snapshot of a step for one row of the steps list; its identifier is what the renderer
     * matches against the current step to pick the bold row.
     */
    private static class Step<T> {
        Object stepIdentifier;
        String labelText;
        int indentLevel;
        int index;

        public Step(WizardStep<T> s, int level, int sublistIndex) {
            stepIdentifier = s.getIdentifier();
            labelText = s.getLabelText();
            indentLevel = level;
            index = sublistIndex;
        }

        public Object getStepIdentifier() {
            return stepIdentifier;
        }

        public String getLabelText() {
            return labelText;
        }

        @Override
        public String toString() {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < indentLevel; i++) {
                buf.append("    ");
            }
            // Even levels are numbered from 1 and odd levels are lettered, so level 1 with index 2
            // renders as four spaces then "c.  " and the label, while level 0 with index 0 renders
            // as "1.  " and the label.
            if (indentLevel % 2 == 0) {
                buf.append(index + 1);
            } else {
                buf.append(letters[index]);
            }
            buf.append(".  ");
            buf.append(labelText);
            return buf.toString();
        }
    }

    private class StepRenderer extends DefaultListCellRenderer {
        static final long serialVersionUID = -4751980280786929038L;

        public StepRenderer() {
            setOpaque(false);
            setBackground(null);
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {

            super.getListCellRendererComponent(list, value, index, isSelected,
                cellHasFocus);
            setText(value.toString());
            Font font = getFont();
            int style = Font.PLAIN;
            if (value instanceof Step<?>) {
                Step<?> step = (Step<?>) value;
                // Compares against the list being walked now, so inside a sublist the bold row is
                // the sub-step, not its parent.
                WizardStep<?> wizardStep = steps.get(currentStepIndex);
                if (step.getStepIdentifier().equals(
                    wizardStep.getIdentifier())) {
                    style = Font.BOLD;
                }
            }
            // The font is re-derived, and the colour set, only when the wanted style differs from
            // the style of the font the superclass just applied.
            if (style != font.getStyle()) {
                setFont(font.deriveFont(style));
                setForeground((style == Font.BOLD) ? Color.black
                    : Color.darkGray);
            }
            return this;
        }
    }

    public Wizard(List<WizardStep<T>> wizardSteps, T o, Pair... initialProperties) {
        super(new BorderLayout());
        setPreferredSize(new Dimension(750, 600));

        // Copies the caller's steps into a new list, so later changes to the caller's list do not
        // affect navigation.
        steps = new LinkedList<WizardStep<T>>();
        for (WizardStep<T> step : wizardSteps) {
            steps.add(step);
        }
        object = o;
        properties = new HashMap<Object, Object>();
        finishTasks = new HashMap<Object, Task<T>>();
        stack = new Stack<Pair<List<WizardStep<T>>, Integer>>();

        // Each pair goes through putProperty, so a pair with a null value stores nothing. The
        // properties and object are set before init because init already creates the first panel,
        // which may read them.
        if (initialProperties != null) {
            for (int i = 0; i < initialProperties.length; i++) {
                Pair<Object, Object> p = (Pair<Object, Object>) initialProperties[i];
                putProperty(p.getFirst(), p.getSecond());
            }
        }
        init();
    }

    private void init() {
        backButton = new JButton(Text.BACK);
        nextButton = new JButton(Text.NEXT);
        finishButton = new JButton(Text.FINISH);
        cancelButton = new JButton(Text.CANCEL);
        helpButton = new JButton(Text.HELP);

        cancelButton.setEnabled(true);
        // Help starts off and is set per panel by setCurrentStep.
        helpButton.setEnabled(false);

        Form buttonPanel = Form.createButtonPanel(Form.Layout.RIGHT,
            new JButton[] { backButton, nextButton, finishButton, cancelButton,
                helpButton, });
        buttonPanel.setBorder(new InsetsBorder(1, 0, 0, 0));
        add(buttonPanel, BorderLayout.SOUTH);

        backButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                back();
            }
        });
        nextButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                next();
            }
        });
        finishButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                finish();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                object = null;
                postWindowClosing();
            }
        });
        helpButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                help();
            }
        });

        stepsLabel = new JLabel(Text.STEPS);
        stepsList = new JList(new DefaultListModel());
        stepsPanel = new JPanel(new BorderLayout());

        Paint stepsPaint;
        LookAndFeel plaf = UIManager.getLookAndFeel();
        String plafName = plaf.getClass().getName();
        // The GTK look and feel gets a plain white background; every other look and feel gets a
        // vertical gradient from a pale tint to blue over 1500 pixels.
        if (plafName.equals("com.sun.java.swing.plaf.gtk.GTKLookAndFeel")) {
            stepsPaint = Color.white;
        } else {
            stepsPaint = new GradientPaint(0f, 0f, new Color(238, 238, 255),
                0f, 1500f, Color.blue);
        }
        stepsBackground = new PaintedPanel(new BorderLayout(), stepsPaint);

        stepsPanel.setOpaque(false);
        stepsLabel.setBorder(new InsetsBorder(0, 0, 1, 0));
        stepsLabel.setOpaque(false);
        stepsLabel.setBackground(null);
        stepsList.setOpaque(false);
        stepsList.setBackground(null);
        stepsList.setBorder(new EmptyBorder(5, 0, 5, 0));
        stepsList.setFont(stepsLabel.getFont());

        // Each top-level step starts a fresh level counter at 0 and takes its position as its
        // index; addStep then adds its whole subtree below it.
        int n = 0;
        for (WizardStep<T> step : steps) {
            MutableInteger level = new MutableInteger(0);
            addStep(step, level, n++);
        }
        stepsList.setCellRenderer(new StepRenderer());

        stepsPanel.add(stepsLabel, BorderLayout.NORTH);
        stepsPanel.add(stepsList, BorderLayout.CENTER);
        stepsBackground.add(stepsPanel, BorderLayout.CENTER);
        stepsBackground.setBorder(new EmptyBorder(10, 10, 10, 10));
        add(stepsBackground, BorderLayout.WEST);

        currentStepLabel = new JLabel();
        currentStepPanel = new JPanel(new BorderLayout());
        currentStepLabel.setBorder(new InsetsBorder(0, 0, 1, 0));
        currentStepLabel.setOpaque(false);
        currentStepPanel.add(currentStepLabel, BorderLayout.NORTH);
        currentStepPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        add(currentStepPanel, BorderLayout.CENTER);

        // Needs at least one step, since it reads index 0 of the list.
        setCurrentStep(0, null);
    }

    private void setCurrentStep(int i, Object arg) {
        // The index is set first so that the repaint at the end bolds the new row.
        currentStepIndex = i;

        WizardStep<T> step = steps.get(i);
        currentStepLabel.setText(step.getLabelText());

        // The outgoing panel's object is taken before the panel is disposed, so its edits carry
        // forward. Its listener is removed so the discarded panel can no longer toggle the
        // buttons.
        if (currentWizardPanel != null) {
            object = currentWizardPanel.getObject();
            currentWizardPanel.removeChangeListener(this);
            currentWizardPanel.dispose();
            currentStepPanel.remove(currentWizardPanel);
        }

        currentWizardPanel = step.createPanel(this, arg);
        // The argument is stored on the step, so back() can rebuild this panel later with the same
        // argument.
        step.setPanelArgument(arg);

        // The listener is attached before setObject, so a change event fired while the panel loads
        // the object already reaches stateChanged.
        currentWizardPanel.addChangeListener(this);
        currentWizardPanel.setObject(object);

        currentWizardPanel.setBorder(new EmptyBorder(10, 0, 0, 0));
        currentStepPanel.add(currentWizardPanel, BorderLayout.CENTER);
        // Back is disabled only on the first step of the outermost list, where there is neither a
        // previous step nor a parent to return to.
        backButton.setEnabled((!stack.isEmpty() || i != 0));
        nextButton.setEnabled(isNextEnabled());
        finishButton.setEnabled(currentWizardPanel.isFinishEnabled());
        helpButton.setEnabled(currentWizardPanel.isHelpEnabled());

        Components.generateMnemonics(this, new Component[] { backButton,
            nextButton, finishButton, cancelButton, helpButton });

        stepsList.repaint();
    }

    public void addWizardListener(WizardListener l) {
        listenerList.add(WizardListener.class, l);
    }

    public void removeWizardListener(WizardListener l) {
        listenerList.remove(WizardListener.class, l);
    }

    /**
     * Listeners are called last-added first. A VetoFinishException from one listener stops the
     * rest and propagates to finish.
     */
    protected void fireFinishInvoked(WizardEvent e) throws VetoFinishException {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == WizardListener.class) {
                ((WizardListener) listeners[i + 1]).finishInvoked(e);
            }
        }
    }

    private void leaveCurrentStep() {
        WizardStep<T> currentStep = steps.get(currentStepIndex);
        currentStep.setVisited(true);
    }

    /**
     * A step is marked visited when it is left, so this is true when a panel is shown again after
     * back, or after a cycle or repeat.
     */
    public boolean isCurrentStepVisited() {
        WizardStep<T> currentStep = steps.get(currentStepIndex);
        return currentStep.isVisited();
    }

    public void back() {
        leaveCurrentStep();
        currentWizardPanel.back();
        // At index 0 of a sublist, Back returns to the parent step that owns the sublist,
        // recreated with its stored argument. Otherwise it moves one position back in the current
        // list.
        if (currentStepIndex == 0) {
            Pair<List<WizardStep<T>>, Integer> pair = stack.pop();
            steps = pair.getFirst();
            WizardStep<T> step = steps.get(pair.getSecond());
            setCurrentStep(pair.getSecond(), step.getPanelArgument());
        } else {
            WizardStep<T> step = steps.get(currentStepIndex - 1);
            setCurrentStep(currentStepIndex - 1, step.getPanelArgument());
        }
    }

    public void next() {
        try {
            // A veto keeps the current step, and the step is not marked visited.
            currentWizardPanel.next();
        } catch (VetoNextException e) {
            return;
        }

        leaveCurrentStep();

        // The argument is read before setCurrentStep disposes this panel.
        Object arg = currentWizardPanel.getArgumentToNextStep();

        // Repeat restarts at index 0 of the list being walked now, which may be a sublist, using
        // that step's stored argument rather than the new one.
        if (currentWizardPanel.isRepeat()) {
            WizardStep<T> step = steps.get(0);
            setCurrentStep(0, step.getPanelArgument());

        } else if (currentWizardPanel.isCycleSteps()) {

            WizardStep<T> step = steps.get(currentStepIndex);
            List<WizardStep<T>> substeps = step.getSteps();
            int skip = currentWizardPanel.getSkippedSteps();
            // A step with sub-steps descends into them, and skip picks the entry point: skip 1
            // starts at the second sub-step. A step without sub-steps simply advances like a
            // normal step.
            if (substeps.size() > 0) {
                stack.push(new Pair<List<WizardStep<T>>, Integer>(steps,
                    currentStepIndex));
                steps = substeps;
                setCurrentStep(skip, arg);
            } else {
                setCurrentStep(currentStepIndex + skip + 1, arg);
            }

        } else if (currentStepIndex == steps.size() - 1) {

            Pair<List<WizardStep<T>>, Integer> pair = stack.pop();
            steps = pair.getFirst();
            WizardStep<T> step = steps.get(pair.getSecond());
            setCurrentStep(pair.getSecond(), step.getPanelArgument());

        } else {
            int skip = currentWizardPanel.getSkippedSteps();
            // With index 2 and skip 1, the wizard moves to index 4.
            setCurrentStep(currentStepIndex + skip + 1, arg);
        }
    }

    public void finish() {
        try {
            currentWizardPanel.finish();
        } catch (VetoFinishException e) {
            Throwable x = e.getCause();
            if (x != null) {
                ErrorDetailDisplay.launch(SwingUtilities
                    .getWindowAncestor(this), ChimeText.FINISH_ERROR_TITLE, x, -1L);
            }
            return;
        }
        // Take the last panel's object, as setCurrentStep does, so its edits reach the tasks.
        object = currentWizardPanel.getObject();
        try {
            // Tasks run in the map's iteration order, then the listeners. A listener veto leaves
            // the window open, and the tasks have already run by then.
            for (Task<T> task : getFinishTasks()) {
                task.perform(this);
            }
            fireFinishInvoked(new WizardEvent(this));
            postWindowClosing();
        } catch (VetoFinishException e) {
            Throwable x = e.getCause();
            if (x != null) {
                ErrorDetailDisplay.launch(SwingUtilities
                    .getWindowAncestor(this), ChimeText.FINISH_ERROR_TITLE, x, -1L);
            }
        }
    }

    public void help() {
        currentWizardPanel.help();
    }

    /**
     * Adds rows depth-first, each parent before its children. The shared level counter is raised
     * around each child, so children sit one level deeper, and index is the position within their
     * own sublist. For example, a first top-level step with two sub-steps yields the rows "1.", "
     * a." and "    b.".
     */
    private void addStep(WizardStep<T> step, MutableInteger level, int index) {
        DefaultListModel listModel = (DefaultListModel) stepsList.getModel();
        listModel.addElement(new Step<T>(step, level.getValue(), index));
        int n = 0;
        for (WizardStep<T> s : step.getSteps()) {
            level.increment();
            addStep(s, level, n++);
            level.decrement();
        }
    }

    public T getObject() {
        return object;
    }

    public Object getProperty(Object key) {
        return properties.get(key);
    }

    /**
     * Note: if the value is null, the key is removed.
     */
    public Object putProperty(Object key, Object value) {
        if (value == null) {
            return properties.remove(key);
        } else {
            return properties.put(key, value);
        }
    }

    public void clearProperties(Test<Object> keyTest) {
        // Keys are collected first and removed afterwards, because removing while iterating the
        // key set would throw ConcurrentModificationException.
        List<Object> list = new ArrayList<Object>();
        for (Object key : properties.keySet()) {
            if (keyTest.pass(key)) {
                list.add(key);
            }
        }
        for (Object key : list) {
            properties.remove(key);
        }
    }

    public String getPropertiesString() {
        // Entries appear in hash-map order, each followed by a blank line.
        StringBuffer buf = new StringBuffer("Wizard Properties:\n");
        for (Map.Entry<Object, Object> e : properties.entrySet()) {
            buf.append(e.getKey());
            buf.append(" = ");
            buf.append(e.getValue());
            buf.append("\n\n");
        }
        return buf.toString();
    }

    /**
     * A null task removes the key; the previous task for the key is returned either way.
     */
    public Task<T> putFinishTask(Object key, Task<T> task) {
        if (task == null) {
            return finishTasks.remove(key);
        } else {
            return finishTasks.put(key, task);
        }
    }

    private Collection<Task<T>> getFinishTasks() {
        return finishTasks.values();
    }

    /**
     * Next needs the panel's consent and somewhere to go: a cycling panel, a sublist (whose last
     * step leads back to the parent), or any step but the last. In the outermost list, on its last
     * step with a non-cycling panel, Next is off.
     */
    private boolean isNextEnabled() {
        return (currentWizardPanel.isCycleSteps()
            || !stack.isEmpty() || currentStepIndex != steps.size() - 1)
            && currentWizardPanel.isNextEnabled();
    }

    /**
     * Called by the current panel's fireStateChanged. It re-checks Next and Finish only; Help
     * stays as setCurrentStep left it.
     */
    public void stateChanged(ChangeEvent e) {
        boolean enabled = isNextEnabled();
        if (nextButton.isEnabled() != enabled) {
            nextButton.setEnabled(enabled);
        }
        enabled = currentWizardPanel.isFinishEnabled();
        if (finishButton.isEnabled() != enabled) {
            finishButton.setEnabled(enabled);
        }
    }

    /**
     * Posts a closing event instead of disposing the window, so the window's listeners and close
     * operation handle it as if the user had closed it. Does nothing when the wizard is not inside
     * a window.
     */
    protected void postWindowClosing() {
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window != null) {
            getToolkit().getSystemEventQueue().postEvent(
                new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
        }
    }

    public JButton getDefaultButton() {
        return nextButton;
    }

    /**
     * Returns a relative file unchanged. Otherwise it compares canonical paths, falling back to
     * the plain path on IOException. With dir /a/b and file /a/b/c/d.txt it returns "c/d.txt"; a
     * file outside the directory is returned as its full path.
     */
    public static String getRelativeFilePath(File dir, File file) {
        if (!file.isAbsolute()) {
            return file.getPath();
        }
        String filename;
        try {
            filename = file.getCanonicalPath();
        } catch (IOException e) {
            filename = file.getPath();
        }
        if (!dir.isAbsolute()) {
            dir = dir.getAbsoluteFile();
        }
        String dirname;
        try {
            dirname = dir.getCanonicalPath();
        } catch (IOException e) {
            dirname = dir.getPath();
        }
        int i = filename.indexOf(dirname);
        String name;
        // dir /a/b is no prefix of /a/bc/d.txt: the match must end at a separator.
        if (i == 0 && (dirname.endsWith("/") || filename.length() == dirname.length()
            || filename.charAt(dirname.length()) == '/')) {
            name = filename.substring(dirname.length());
            if (name.length() > 0 && name.charAt(0) == '/') {
                name = name.substring(1);
            }
        } else {
            name = filename;
        }
        return name;
    }
}
