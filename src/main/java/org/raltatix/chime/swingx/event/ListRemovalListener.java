package org.raltatix.chime.swingx.event;

import java.util.EventListener;

import javax.swing.event.ListDataEvent;

/**
 * Listener told of list elements about to be removed, while they are
 * still in the list.
 */
public interface ListRemovalListener
       extends EventListener
{
    /**
     * Method invoked before the interval index0..index1 of the event, in
     * model coordinates, is removed.
     *
     * @param	e	an INTERVAL_REMOVED ListDataEvent for the pending removal
     */
    public void intervalRemovalPending(ListDataEvent e);
}
