package org.raltatix.chime.wizard;

/**
 * Thrown by a panel's finish() or a WizardListener to keep the wizard open. Without a cause the
 * veto is silent; a cause is shown to the user as an error.
 */
public class VetoFinishException extends Exception {
    static final long serialVersionUID = -6953035262457306715L;

    public VetoFinishException() {
    }

    public VetoFinishException(Throwable cause) {
        super(cause);
    }
}
