package org.raltatix.chime.wizard;

import java.util.ArrayList;
import java.util.List;

/**
 * A WizardStep whose identifier is the step itself; subclasses supply the panel and the label.
 */
public abstract class AbstractWizardStep<T> implements WizardStep<T> {

    private List<WizardStep<T>> steps;
    private Object panelArgument;
    private boolean visited;

    /**
     * A step without substeps.
     */
    public AbstractWizardStep() {
        this(new ArrayList<WizardStep<T>>());
    }

    /**
     * A step whose substeps are the given list, which the wizard reads as it is.
     */
    public AbstractWizardStep(List<WizardStep<T>> substeps) {
        steps = substeps;
    }

    public Object getIdentifier() {
        return this;
    }

    public List<WizardStep<T>> getSteps() {
        return steps;
    }

    public Object getPanelArgument() {
        return panelArgument;
    }

    public void setPanelArgument(Object arg) {
        panelArgument = arg;
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean b) {
        visited = b;
    }
}
