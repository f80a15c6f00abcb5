/*
 * Opens a real dialog around a one-step wizard and calls finish under different vetoes. The log
 * records the order in which the panel's finish, a finish task and a wizard listener run. Then it
 * checks whether the dialog closes and whether an error dialog appears. The test drives the event
 * dispatch thread with invokeAndWait or invokeLater, and polls the open windows for the error
 * dialog. Cancel is checked separately, on a freshly opened dialog.
 */
package org.raltatix.chime.wizard;

import static org.junit.jupiter.api.Assertions.*;
import static org.raltatix.chime.wizard.WizardTest.button;
import static org.raltatix.chime.wizard.WizardTest.find;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.raltatix.chime.resources.ChimeText;
import org.raltatix.chime.swingx.XDialog;
import org.raltatix.chime.swingx.XTextArea;
import org.raltatix.chime.util.resources.Text;

/** Opens windows: run under xvfb-run where there is no display. */
class WizardFinishTest {

    /**
     * Records, in call order, which finish participants ran.
     */
    final List<String> log = new ArrayList<String>();
    /**
     * When set, the panel's finish throws it and finish stops.
     */
    VetoFinishException panelVeto;
    VetoFinishException listenerVeto;
    Wizard<String> wizard;
    XDialog dialog;

    private void open() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                WizardStep<String> step = new AbstractWizardStep<String>() {
                    public String getLabelText() {
                        return "Only";
                    }
                    public WizardPanel<String> createPanel(Wizard<String> w, Object arg) {
                        return new WizardPanel<String>(w) {
                            // Logs first, then either vetoes or replaces the wizard object with
                            // "edited".
                            protected void finish() throws VetoFinishException {
                                log.add("panel");
                                if (panelVeto != null) {
                                    throw panelVeto;
                                }
                                setObject("edited");
                            }
                        };
                    }
                };
                wizard = new Wizard<String>(Arrays.asList(step), "object");
                wizard.putFinishTask("task", new Wizard.Task<String>() {
                    public void perform(Wizard<String> w) {
                        // The task logs the wizard object it sees, showing that it runs after the
                        // panel's finish has set it.
                        log.add("task " + w.getObject());
                    }
                });
                wizard.addWizardListener(new WizardListener() {
                    public void finishInvoked(WizardEvent e) throws VetoFinishException {
                        log.add("listener");
                        assertSame(wizard, e.getSource());
                        if (listenerVeto != null) {
                            throw listenerVeto;
                        }
                    }
                });
                // The wizard is the dialog's content pane, so finishing or cancelling disposes
                // this dialog.
                dialog = new XDialog();
                dialog.setContentPane(wizard);
                dialog.pack();
                dialog.setVisible(true);
            }
        });
    }

    private void onEdt(final Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
        // Let the posted WINDOW_CLOSING be handled.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
    }

    /**
     * Polls up to 100 times, 50 ms apart, roughly 5 seconds, for a showing dialog with the finish
     * error title. Returns null if none shows up.
     */
    private static XDialog errorDialog() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof XDialog
                    && ChimeText.FINISH_ERROR_TITLE.equals(((XDialog) w).getTitle())) {
                    return (XDialog) w;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    private final Runnable finish = new Runnable() {
        public void run() {
            wizard.finish();
        }
    };

    @Test
    void finishVetoesAndCancel() throws Exception {
        open();
        panelVeto = new VetoFinishException();
        // A panel veto stops finish before the task and the listener run, and the dialog stays
        // open.
        onEdt(finish);
        assertEquals("[panel]", log.toString());
        assertTrue(dialog.isShowing());

        panelVeto = null;
        listenerVeto = new VetoFinishException(new IllegalStateException("boom"));
        log.clear();
        // invokeLater keeps the test thread free to poll for the error dialog while finish runs on
        // the event dispatch thread.
        SwingUtilities.invokeLater(finish);
        final XDialog error = errorDialog();
        assertNotNull(error);
        // The error dialog shows the veto's cause message.
        assertTrue(find(error.getContentPane(), XTextArea.class).getText().contains("boom"));
        onEdt(new Runnable() {
            public void run() {
                button(error.getContentPane(), ChimeText.CLOSE).doClick();
            }
        });
        assertFalse(error.isShowing());
        // A listener veto comes after the panel and the task have already run, and leaves the
        // dialog open.
        assertEquals("[panel, task edited, listener]", log.toString());
        assertTrue(dialog.isShowing());

        listenerVeto = null;
        log.clear();
        onEdt(finish);
        assertEquals("[panel, task edited, listener]", log.toString());
        // Without a veto, finish disposes the dialog and keeps the object set by the panel.
        assertFalse(dialog.isDisplayable());
        assertEquals("edited", wizard.getObject());

        open();
        onEdt(new Runnable() {
            public void run() {
                button(wizard, Text.CANCEL).doClick();
            }
        });
        // Cancel clears the wizard object and disposes the dialog.
        assertNull(wizard.getObject());
        assertFalse(dialog.isDisplayable());
    }
}
