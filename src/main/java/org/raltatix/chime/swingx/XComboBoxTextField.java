/*
 * Acts as the editable text field of an XComboBox and forwards each key event and text change to
 * it, so the combo box can track enter and down-arrow presses and react to typing. When enter
 * fires an action, the matching filter is cleared while the current selection is kept, and the
 * popup is closed. The preArrowKeyText field keeps the text typed before arrow-key browsing so it
 * can be put back later. The ignoreEmptyText field stops empty text from overwriting the field
 * while the filter is being cleared.
 */
package org.raltatix.chime.swingx;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.logging.Logger;

/**
 * An XTextField that serves as the editor of an {@link XComboBox}.  Key
 * events and text changes are forwarded to the combo box, and pressing
 * enter clears the combo box's matching filter and hides its popup.
 */
public class XComboBoxTextField extends XTextField {
    static final long serialVersionUID = -2006974830662298266L;

    static Logger logger =
        Logger.getLogger(XComboBoxTextField.class.getName());

    protected XComboBox comboBox;

    /**
     * Text saved before arrow-key browsing. Null means nothing is saved, and only the first save
     * counts until the text is cleared or restored.
     */
    String preArrowKeyText = null;

    /**
     * While true, setText drops null or empty text.
     */
    private boolean ignoreEmptyText = false;

    public XComboBoxTextField(XComboBox cb) {
        this(cb, null, -1);
    }

    public XComboBoxTextField(XComboBox cb, String text) {
        this(cb, text, -1);
    }

    public XComboBoxTextField(XComboBox cb, int columns) {
        this(cb, null, columns);
    }

    public XComboBoxTextField(XComboBox cb, String text, int columns) {
        super(cb.getLabel(), text, columns);

        comboBox = cb;
        initCBTF();
    }

    // ----- Initialization -----

    private final void initCBTF() {
        validatesOnFocusLost = false;
        setDefaultButtonPolicy(DefaultButtonPolicy.BLOCKS_DEFAULT_BUTTON_WHEN_INVALID);

        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                XComboBoxModelFilter filter =
                    (XComboBoxModelFilter)comboBox.getModel();

                // Clears the filter through this field's helper, so the selection survives and the
                // field text is not blanked.
                clearMatchingFilter(filter);
                preArrowKeyText = null;

                comboBox.setPopupVisible(false);
                comboBox.repaint();
            }
        });
    }

    public XComboBox getComboBox() {
        return comboBox;
    }

    // ----- Overrides -----

    @Override
    public void setText(String t) {
        if (ignoreEmptyText && (t == null || t.length() == 0)) {
            return;
        }

        super.setText(t);
    }

    void clearPreArrowKeyText() {
        preArrowKeyText = null;
    }

    void savePreArrowKeyText() {
        if (preArrowKeyText == null && comboBox.getItemCount() > 0) {
            preArrowKeyText = getText();
        }
    }

    void restorePreArrowKeyText() {
        // Goes through super.setText, which skips the ignoreEmptyText check, so even a null saved
        // text is applied.
        super.setText(preArrowKeyText);
        preArrowKeyText = null;
    }

    @Override
    boolean isBlockDefaultButton() {
        if (comboBox.popupEnterKeyPressed) {
            return true;
        }

        return super.isBlockDefaultButton();
    }

    boolean isIgnoreEmptyText() {
        return ignoreEmptyText;
    }

    void setIgnoreEmptyText(boolean b) {
        ignoreEmptyText = b;
    }

    public void clearMatchingFilter(XComboBoxModelFilter modelFilter) {
        // Empty text is dropped and action events are suppressed while the filter fires its list
        // events. The selection read first is set back afterward, so clearing the filter does not
        // change what is selected.
        ignoreEmptyText = true;
        comboBox.setSuppressActionEvent(true);

        Object tmp = comboBox.getSelectedItem();

        modelFilter.clearMatchingFilter();

        comboBox.setSelectedItem(tmp);
        comboBox.setSuppressActionEvent(false);
        ignoreEmptyText = false;
    }

    @Override
    protected void processComponentKeyEvent(KeyEvent e) {
        // Key events on a non-editable or read-only combo box are ignored, so none of the combo
        // box flags are updated.
        if (!comboBox.isEditable() || comboBox.isReadOnly()) {
            return;
        }

        boolean keyPressed = e.getID() == KeyEvent.KEY_PRESSED;

        // Process the enter key upon press.
        if (keyPressed && e.getKeyCode() == KeyEvent.VK_ENTER) {
            // Set only on an enter press. Every other event, including the enter release, resets
            // the flag to false.
            comboBox.enterKeyPressedFlag = true;
            comboBox.enterKeyPressed(e);
        } else {
            comboBox.enterKeyPressedFlag = false;
        }

        if (comboBox.isPopupVisible()) {
            comboBox.processPopupKeyEvent(e);
            // While the popup is open, events go to the popup and downKeyFlag is cleared.
            // Otherwise downKeyFlag records whether this event was a down-arrow press.
            comboBox.downKeyFlag = false;
        } else {
            comboBox.downKeyFlag = keyPressed &&
                e.getKeyCode() == KeyEvent.VK_DOWN;
        }
    }

    @Override
    protected void textChanged(InputEvent e, String textBefore,
        String textAfter)
    {
        // The combo box sees the change before the superclass handles it.
        comboBox.textChanged(e, textBefore, textAfter);
        super.textChanged(e, textBefore, textAfter);
    }
}
