package org.raltatix.chime.wizard;

import java.util.EventObject;

/**
 * Tells a WizardListener that finish was invoked; the source is the wizard.
 */
public class WizardEvent extends EventObject {
    static final long serialVersionUID = -4127645310290722358L;

    public WizardEvent(Object source) {
        super(source);
    }
}
