package org.raltatix.chime.swingx;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A read-only label whose text wraps at word boundaries, so its preferred
 * height follows its width. A {@link Form} lays out its rows again when
 * such a label is resized.
 */
public class MultiLineLabel extends JTextArea {

    static final long serialVersionUID = 4630870432457208219L;

    public MultiLineLabel(String text) {
        super(text);
        setLineWrap(true);
        setWrapStyleWord(true);
        setEditable(false);
        setFocusable(false);
        setOpaque(false);
        setFont(UIManager.getFont("Label.font"));
        setForeground(UIManager.getColor("Label.foreground"));
    }
}
