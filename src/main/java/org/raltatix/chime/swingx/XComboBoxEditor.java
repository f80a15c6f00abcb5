/*
 * An editor for XComboBox that shows items in an XComboBoxTextField built for that combo box.
 * setItem turns an item into text with the combo box's selection translator when one is set,
 * otherwise with toString, and it ignores items while the combo box's filterFlag is set. getItem
 * returns the last item set, or the editor text when none was set. On a permanent focus loss the
 * text field clears its matching filter on the combo box model.
 */
package org.raltatix.chime.swingx;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.logging.Logger;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.raltatix.chime.util.Translator;

public class XComboBoxEditor implements ComboBoxEditor, FocusListener {

    static Logger logger = Logger.getLogger(XComboBoxEditor.class.getName());

    protected XTextField editor;

    protected XComboBox comboBox;

    private Object obj;


    /**
     *	Constructs a new instance.
     *
     * 	@param	cb	An editable combo box to use with the editor.
     */
    public XComboBoxEditor(XComboBox cb) {
        if (cb == null)
            throw new IllegalArgumentException("null combo box");
        // This plain JComboBox is built only to borrow its default editor's border, so the text
        // field gets the look-and-feel's editor border.
        JComboBox pattern = new JComboBox();
        JComponent f = (JComponent)pattern.getEditor().getEditorComponent();
        editor = new XComboBoxTextField(cb, "", 9);
        comboBox = cb;
        editor.addFocusListener(this);
        editor.setEnabled(cb.isEnabled());
        editor.setBorder(f.getBorder());
    }


    public Component getEditorComponent() {
        return editor;
    }


    public XTextField getTextField() {
        return editor;
    }


    @Override
    public void setItem(Object anObject) {
        // While filterFlag is set, both the editor text and obj are left unchanged.
        if (comboBox.filterFlag)
            return;
        obj = anObject;
        if (anObject == null)
            editor.setText("");
        else {
            Translator<Object, String> translator = comboBox.getSelectionTranslator();
            if (translator == null)
                editor.setText(anObject.toString());
            else {
                String s = translator.translate(anObject);
                // A null translation is shown as an empty field.
                editor.setText(s == null ? "" : s);
            }
        }
    }


    /**
    *	If no item has been set, then return the editor text.
    */
    @Override
    public Object getItem() {
        // setItem(null) also leaves obj null, so after a cleared selection the typed text is
        // returned.
        if (obj == null)
            return editor.getText();
        else
            return obj;
    }


    @Override
    public void selectAll() {
        editor.selectAll();
        editor.requestFocus();
    }


    @Override
    public void focusGained(FocusEvent e) {
    }


    @Override
    public void focusLost(FocusEvent e) {
        // Temporary focus losses, for example when the window loses activation, leave the filter
        // in place.
        if (!e.isTemporary()) {
            // The model must be an XComboBoxModelFilter; any other model type makes this cast
            // throw ClassCastException.
            XComboBoxModelFilter filter = (XComboBoxModelFilter)comboBox.getModel();
            ((XComboBoxTextField)editor).clearMatchingFilter(filter);
        }
    }


    public void addActionListener(ActionListener l) {
        editor.addActionListener(l);
    }


    public void removeActionListener(ActionListener l) {
        editor.removeActionListener(l);
    }
}
