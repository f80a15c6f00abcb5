package org.raltatix.chime.swingx.event;

import java.util.EventObject;

/**
 * Shared action event for selection event that are exclusive of other
 * data model events.  Useful to prevent non-selection events from
 * interfering with the core selection event results.
 */
public class ExclusiveSelectionEvent
       extends EventObject
{
    static final long serialVersionUID = -212247051915817844L;

    /**
     * Constructs an event with the given source.
     */
    public ExclusiveSelectionEvent(Object source)
    {
        // Carries nothing but its source. XTableSelectionModel passes itself.
        super(source);
    }
}
