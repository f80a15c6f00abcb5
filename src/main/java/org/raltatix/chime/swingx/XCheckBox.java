/*
 * A check box that adds an editable flag and a record of the selection as it stood at the last
 * action event. Every constructor calls init, which registers an action listener that copies
 * isSelected into lastUserSelectedValue each time an action event fires, including the one sent by
 * setSelectedWithAction. Turning editable off removes the input listeners through Components, and
 * turning it back on restores them. While the box is enabled but not editable, paintComponent
 * routes its painting through an image from Components.
 */
package org.raltatix.chime.swingx;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

public class XCheckBox extends JCheckBox {

    static final long serialVersionUID = -6997048253777978225L;

    static Logger logger = Logger.getLogger(XCheckBox.class.getName());

    private boolean editable = true;
    /**
     * Stays null until the first action event fires or the setter is called.
     */
    private Boolean lastUserSelectedValue;



    public XCheckBox() {
        super();
        init();
    }


    public XCheckBox(Action a) {
        super(a);
        init();
    }



    public XCheckBox(Icon icon) {
        super(icon);
        init();
    }


    public XCheckBox(Icon icon, boolean selected) {
        super(icon, selected);
        init();
    }



    public XCheckBox(String text) {
        super(text);
        init();
    }


    public XCheckBox(String text, boolean selected) {
        super(text, selected);
        init();
    }


    public XCheckBox(String text, Icon icon) {
        super(text, icon);
        init();
    }


    public XCheckBox(String text, Icon icon, boolean selected) {
        super(text, icon, selected);
        init();
    }


    private final void init() {
        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setLastUserSelectedValue(isSelected());
            }
        });
    }


    public boolean isEditable() {
        return editable;
    }


    /**
     * Set the editable state of this component; when not editable the
     * input listeners are removed, and they are restored when editable again.
     */
    public void setEditable(boolean b) {
        // Returning early on an unchanged state means listeners are removed or restored only on a
        // real change, and no property change event fires for a repeated call.
        boolean changed = editable != b;
        if (!changed) {
            return;
        }
        editable = b;
        if (editable)
            Components.restoreInputListeners(this);
        else
            Components.removeInputListeners(this);
        repaint();
        // The old value is !editable because this point is reached only after the state has
        // flipped.
        firePropertyChange("editable", !editable, editable);
    }


    @Override
    protected void paintComponent(Graphics g) {
        if (isEnabled())
            if (!isEditable()) {
                // The normal painting goes into an image obtained from Components.getImage, and
                // paintUneditableComponent then draws that image onto g; disabled or editable
                // boxes paint straight onto g.
                BufferedImage image = Components.getImage(this);
                super.paintComponent(image.getGraphics());
                Components.paintUneditableComponent(this, image, g);
            } else
                super.paintComponent(g);
        else
            super.paintComponent(g);
    }


    public Boolean getLastUserSelectedValue() {
        return lastUserSelectedValue;
    }


    public void setLastUserSelectedValue(Boolean b) {
        lastUserSelectedValue = b;
    }


    /**
     * Sets the selected value and fires an ActionEvent.
     */
    public void setSelectedWithAction(boolean selected) {
        super.setSelected(selected);
        // The event carries the check box text as its command and 0 as its modifiers. Firing it
        // runs the listener from init, so lastUserSelectedValue takes the new selection even
        // though no click occurred.
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getText(), System.currentTimeMillis(), 0);
        fireActionPerformed(e);
    }

}
