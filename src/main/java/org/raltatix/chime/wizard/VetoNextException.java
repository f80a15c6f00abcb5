package org.raltatix.chime.wizard;

/**
 * Thrown by a panel's next() to stay on its step.
 */
public class VetoNextException extends Exception {
    static final long serialVersionUID = 3260591843377640954L;

    public VetoNextException() {
    }
}
