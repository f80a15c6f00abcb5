/*
 * Drives one XDialog on the Swing event thread through being shown, shown again and closed by
 * Escape. The test thread polls until effects that arrive after the showing call can be seen. The
 * helper edt runs each block on the event thread and returns its result, so components created
 * there can be read later by the test thread. The test checks four things: the default button is
 * still unset when setVisible returns, it and the initial focus arrive later, a default button
 * changed while hidden is applied on the next showing, and Escape disposes the dialog.
 */
package org.raltatix.chime.swingx;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * An XDialog shown in a window (needs a display).
 */
class XDialogTest {

    /**
     * Wraps the callable in a FutureTask so invokeAndWait can run it. task.get then returns the
     * value, or rethrows what the callable threw inside an ExecutionException. This must not be
     * called from the event thread, where invokeAndWait throws.
     */
    private static <T> T edt(Callable<T> c) throws Exception {
        FutureTask<T> task = new FutureTask<T>(c);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    /** Waits up to five seconds for the dialog's first paint to apply the default button. */
    private static void awaitDefaultButton(final XDialog d, final JButton b) throws Exception {
        // Each check reads the default button on the event thread. 100 tries at 50 ms make the
        // five seconds. If the button never matches, the loop just ends and the caller's
        // assertSame reports the failure.
        for (int i = 0; i < 100 && edt(new Callable<JButton>() {
            public JButton call() {
                return d.getRootPane().getDefaultButton();
            }
        }) != b; i++) {
            Thread.sleep(50);
        }
    }

    /**
     * Set inside the first event-thread block so that later blocks and the test thread reach the
     * same components.
     */
    private XDialog d;
    private JButton ok;
    private JButton cancel;
    private JTextField first;
    private JTextField second;

    @Test
    void defaultButtonAndFocusApplyOnFirstPaintAndEscapeCloses() throws Exception {
        // A null result proves the default button is not applied by setDefaultButton or setVisible
        // themselves, only later.
        assertNull(edt(new Callable<JButton>() {
            public JButton call() {
                d = new XDialog();
                ok = new JButton("OK");
                cancel = new JButton("Cancel");
                first = new JTextField(5);
                second = new JTextField(5);
                d.setLayout(new FlowLayout());
                d.add(first);
                d.add(second);
                d.add(ok);
                d.add(cancel);
                d.setDefaultButton(ok);
                d.setInitialFocus(second);
                d.pack();
                d.setVisible(true);
                return d.getRootPane().getDefaultButton();
            }
        }));
        awaitDefaultButton(d, ok);
        assertSame(ok, d.getRootPane().getDefaultButton());
        // Same polling as awaitDefaultButton, but the focus owner is read from the test thread.
        for (int i = 0; i < 100 && KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() != second; i++) {
            Thread.sleep(50);
        }
        assertSame(second, KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());

        // Shown again after hiding, the dialog applies its settings once more.
        edt(new Callable<Object>() {
            public Object call() {
                d.setVisible(false);
                // Changed while hidden, so the new button can only come from the dialog applying
                // its settings again on showing.
                d.setDefaultButton(cancel);
                d.setVisible(true);
                return null;
            }
        });
        awaitDefaultButton(d, cancel);
        assertSame(cancel, d.getRootPane().getDefaultButton());

        edt(new Callable<Object>() {
            public Object call() {
                // The press goes to a text field inside the dialog, not to the dialog, so Escape
                // must be handled for child components too.
                first.dispatchEvent(new KeyEvent(first, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
                return null;
            }
        });
        // The closing event posted by Escape is handled before this call.
        assertTrue(edt(new Callable<Boolean>() {
            public Boolean call() {
                return d.isDisposed();
            }
        }));
        // A disposed window has no native resources, so it is no longer displayable.
        assertFalse(d.isDisplayable());
    }
}
