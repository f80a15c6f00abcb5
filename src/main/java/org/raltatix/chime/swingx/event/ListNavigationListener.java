package org.raltatix.chime.swingx.event;

import java.util.EventListener;

/**
 * Listener for navigation through a list with the keyboard.
 */
public interface ListNavigationListener
       extends EventListener
{
    /**
     * Method invoked when the navigation moved the list selection.
     *
     * @param	e	the ListNavigationEvent holding the new selection
     */
    public void listNavigated(ListNavigationEvent e);
}
