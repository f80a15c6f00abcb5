/*
 * Extends JDialog so that closing it disposes it and pressing escape anywhere in it closes it. The
 * default button and the component to focus first are only stored by their setters. They are
 * applied on the first paint after the dialog is shown, and the paintCalled flag is reset on hide
 * and on dispose so they are applied again on each new showing. The disposed flag lets callers
 * check whether dispose has been called.
 */
package org.raltatix.chime.swingx;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * A JDialog that handles basic set up and behavior.
 * <br><br>
 * Default close operation is dispose.<br>
 * Accepts both a default button and an initial Component to focus.  Both
 * are applied on the first XDialog#paint after the dialog is shown.<br>
 * Pressing the escape key while the dialog has focus posts a Window Closing
 * event.
 * <br><br>
 * Example usage:<br>
 * <code>XDialog d = new XDialog();<br>
 * d.setDefaultButton(nextButton);<br>
 * d.setInitialFocus(usernameField);<br>
 * d.setVisible(true);</code>
 */
public class XDialog extends JDialog {
    static final long serialVersionUID = 1150852736780034460L;

    static Logger logger = Logger.getLogger(XDialog.class.getName());

    protected Component initialFocus;

    protected JButton defaultButton;

    /**
     * Guards the one-time setup in paint. It is reset by setVisible(false) and by dispose.
     */
    private boolean paintCalled = false;

    /**
     * Set by dispose and never cleared, even if the dialog is shown again.
     */
    private boolean disposed = false;

    public XDialog() {
        init();
    }

    public XDialog(Dialog owner) {
        super(owner);
        init();
    }

    public XDialog(Dialog owner, boolean modal) {
        super(owner, modal);
        init();
    }

    public XDialog(Dialog owner, String title) {
        super(owner, title);
        init();
    }

    public XDialog(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
        init();
    }

    public XDialog(Frame owner) {
        super(owner);
        init();
    }

    public XDialog(Frame owner, boolean modal) {
        super(owner, modal);
        init();
    }

    public XDialog(Frame owner, String title) {
        super(owner, title);
        init();
    }

    public XDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        init();
    }

    private void init() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }

    public JButton getDefaultButton() {
        return defaultButton;
    }

    public void setDefaultButton(JButton b) {
        defaultButton = b;
    }

    public Component getInitialFocus() {
        return initialFocus;
    }

    public void setInitialFocus(Component c) {
        initialFocus = c;
    }

    @Override
    public void paint(Graphics g) {
        if (!paintCalled) {
            // A default button set after the first paint takes effect only on the next showing,
            // because paintCalled is already true.
            if (defaultButton != null) {
                getRootPane().setDefaultButton(defaultButton);
            }

            if (initialFocus != null) {
                initialFocus.requestFocus();
            }

            paintCalled = true;
        }

        super.paint(g);
    }

    @Override
    public void dispose() {
        // Resetting the flag here makes a reshown dialog apply the default button and the initial
        // focus again.
        paintCalled = false;
        disposed = true;

        super.dispose();
    }

    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        // Only hiding resets the flag, so calling setVisible(true) on a visible dialog does not
        // repeat the setup.
        if (!b) {
            paintCalled = false;
        }

    }

    @Override
    protected JRootPane createRootPane() {
        ActionListener escapeListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                postWindowClosing();
            }
        };

        // The final false selects the key press rather than the release.
        KeyStroke EscDown =
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);

        JRootPane rootPane = new JRootPane();
        // WHEN_IN_FOCUSED_WINDOW makes escape work whichever component inside the dialog has
        // focus.
        rootPane.registerKeyboardAction(
            escapeListener, EscDown, JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rootPane;
    }

    public void postWindowClosing() {
        // The event is posted to the queue rather than disposing directly, so it is handled like a
        // user close: window listeners run and then DISPOSE_ON_CLOSE applies.
        getToolkit().getSystemEventQueue().postEvent(
            new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

}
