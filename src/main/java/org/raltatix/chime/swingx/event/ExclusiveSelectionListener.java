package org.raltatix.chime.swingx.event;

import java.util.EventListener;

/**
 * Listener for exclusive selection events.  Useful to prevent not-selection
 * events from interfering with the core selection event results.
 */
public interface ExclusiveSelectionListener
       extends EventListener
{
    /**
     * Method invoked when a valid selection has been determined from the
     * selection model and the full contents of the action data model are
     * set and assured to represent the e selection.
     *
     * @param	e	the ExclusiveSelectionEvent the action data model is set to the selection
     */
    public void setSelection(ExclusiveSelectionEvent e);
}
