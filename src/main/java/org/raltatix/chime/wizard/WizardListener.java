/*
 * Lets observers act when Finish is pressed, or block it by throwing VetoFinishException.
 */
package org.raltatix.chime.wizard;

import java.util.EventListener;

public interface WizardListener extends EventListener {
    void finishInvoked(WizardEvent e) throws VetoFinishException;
}
