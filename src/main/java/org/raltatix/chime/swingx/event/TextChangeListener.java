package org.raltatix.chime.swingx.event;

import java.util.EventListener;

/**
 * Listener for changes of the text in a text component.
 */
public interface TextChangeListener
       extends EventListener
{
    /**
     * Method invoked once for each change of the text, unless change
     * events are suppressed by the source.
     *
     * @param	e	the TextChangeEvent holding the text before and after
     */
    public void textChanged(TextChangeEvent e);
}
