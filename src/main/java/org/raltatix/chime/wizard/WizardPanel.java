/*
 * Base class for one step's content panel. The wizard creates one panel per visit, hands it the
 * shared object, calls its next, back, finish and help hooks, and asks it through the boolean and
 * count methods how to move. By default Next and Finish are enabled, Help is off, and the wizard
 * moves one step forward without cycling, repeating or passing an argument. A subclass calls
 * fireStateChanged so the wizard re-checks its buttons.
 */
package org.raltatix.chime.wizard;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WizardPanel<T> extends JPanel {
    static final long serialVersionUID = 648793424750454L;

    Logger logger = Logger.getLogger(WizardPanel.class.getName());

    private T object;
    private Wizard<T> wizard;
    private boolean paintCalled;

    public WizardPanel(Wizard<T> w) {
        wizard = w;
    }

    public WizardPanel(Wizard<T> w, LayoutManager layout) {
        super(layout);
        wizard = w;
    }

    public void addChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }

    protected void fireStateChanged() {
        ChangeEvent e = new ChangeEvent(this);
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // Listeners are notified last-added first.
            if (listeners[i] == ChangeListener.class) {
                ((ChangeListener) listeners[i + 1]).stateChanged(e);
            }
        }
    }

    protected Wizard<T> getWizard() {
        return wizard;
    }

    public void setObject(T o) {
        // The guard skips String.valueOf when FINE logging is off.
        if (logger.isLoggable(Level.FINE)) {
            logger.fine(String.valueOf(o));
        }
        object = o;
    }

    public T getObject() {
        return object;
    }

    public boolean isNextEnabled() {
        return true;
    }

    public boolean isFinishEnabled() {
        return true;
    }

    public boolean isHelpEnabled() {
        return false;
    }

    /**
     * True makes Next descend into the current step's sub-steps, or advance normally when it has
     * none.
     */
    public boolean isCycleSteps() {
        return false;
    }

    public boolean isRepeat() {
        return false;
    }
    
    /**
     * The number of extra steps Next jumps over; 0 moves to the following step.
     */
    public int getSkippedSteps() {
        return 0;
    }

    public Object getArgumentToNextStep() {
        return null;
    }

    /**
     * Throwing VetoNextException keeps the wizard on this step.
     */
    protected void next() throws VetoNextException {
    }

    protected void back() {
    }

    protected void finish() throws VetoFinishException {
    }

    protected void help() {
    }

    protected Component getInitialFocus() {
        return null;
    }

    @Override
    public void paint(Graphics g) {
        // Focus is requested once, on the first paint, when the panel is on screen and a focus
        // request can take effect.
        if (!paintCalled) {
            Component c = getInitialFocus();
            if (c != null) {
                c.requestFocus();
            }
            paintCalled = true;
        }
        super.paint(g);
    }

    /**
     * Called by the wizard after the panel's object is taken and its listener removed, just before
     * the panel leaves the screen.
     */
    public void dispose() {
    }
}
