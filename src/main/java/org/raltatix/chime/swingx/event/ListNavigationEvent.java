package org.raltatix.chime.swingx.event;

import java.util.EventObject;

/**
 * Holds the source and selection object for a list navigation event.
 */
public class ListNavigationEvent
       extends EventObject
{
    static final long serialVersionUID = 1856879675480977086L;

    /**
     * Public and mutable. getSelection returns this field, so assigning it changes what later
     * listeners read.
     */
    public Object selection;
    
    /**
     * Constructs a new ListNavigationEvent with the given source and
     * selection object.
     */
    public ListNavigationEvent(Object source, Object newSelection)
    {
        super(source);
        selection = newSelection;
    }
    
    /**
     * Gets the new selection object.
     *
     * @return	the new selection object
     */
    public Object getSelection()
    {
        return selection;
    }
    
    /**
     * Format is the class name followed by the source and selection. A null selection prints as
     * "null".
     */
    public String toString()
    {
        final StringBuilder buf = new StringBuilder();
        
        buf.append(ListNavigationEvent.class.getName());
        buf.append("[source = ");
        buf.append(getSource());
        buf.append(", selection = ");
        buf.append(getSelection());
        buf.append(']');
        
        return buf.toString();
    }
}
