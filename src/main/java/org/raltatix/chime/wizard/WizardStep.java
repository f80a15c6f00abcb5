/*
 * One node of the step tree, with its sub-steps, a stored panel argument that lets the wizard
 * rebuild the panel on return, and a visited flag.
 */
package org.raltatix.chime.wizard;

import java.util.List;

public interface WizardStep<T> {
    WizardPanel<T> createPanel(Wizard<T> wizard, Object arg);

    String getLabelText();

    Object getIdentifier();

    List<WizardStep<T>> getSteps();

    Object getPanelArgument();

    void setPanelArgument(Object arg);

    boolean isVisited();

    void setVisited(boolean visited);
}
