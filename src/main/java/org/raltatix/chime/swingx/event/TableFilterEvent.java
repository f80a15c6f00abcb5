package org.raltatix.chime.swingx.event;

import java.util.EventObject;

import org.raltatix.chime.swingx.XTableModelFilter;

/**
 * Event distributed by an action filter to notify when its state
 * is altered.
 */
public class TableFilterEvent
       extends EventObject
{
    static final long serialVersionUID = -3521345826000687733L;

    /** Filter event type. */
    public static enum Type { SELECT, SORT, FILTER }

    /**
     * Aliases for the enum values, so callers can write TableFilterEvent.SELECT.
     */
    public static final Type SELECT = Type.SELECT;
    public static final Type SORT = Type.SORT;
    public static final Type FILTER = Type.FILTER;

    private Type type;
    private boolean criteriaChange;
    private boolean manual;
    
    /**
     * Defaults to FILTER, with no criteria change and not manual.
     */
    public TableFilterEvent(final XTableModelFilter source)
    {
        this(source, Type.FILTER, false, false);
    }

    /**
     * Create an event to notify of the specified filter event's type.
     *
     * @param   source  the filter
     * @param   t   the filter event type
     */
    public TableFilterEvent(final XTableModelFilter source, final Type t)
    {
        this(source, t, false, false);
    }

    /**
     * Create an event to notify of the specified filter event's type and whether
     * it should register as criteria change of that filter.
     *
     * @param   source  the source
     * @param   t   the filter event type
     * @param   criteriaChanged whether the event argues the criteria has changed
     */
    public TableFilterEvent(final XTableModelFilter source, final Type t, final boolean criteriaChanged)
    {
        this(source, t, criteriaChanged, false);
    }

    /**
     * Create an event to notify of the specified filter event's type and whether
     * it should register as criteria change of that filter.
     *
     * @param   source  the source
     * @param   t   the filter event type
     * @param   criteriaChanged whether the filter criteria has changed
     * @param   manualSelection true to note the originating natural selection
     */
    public TableFilterEvent(final XTableModelFilter source, final Type t, final boolean criteriaChanged, final boolean manualSelection)
    {
        // Every other constructor delegates here. The type is not checked; a null type makes
        // isSelect, isSort and isFilter all return false.
        super(source);

        type = t;
        criteriaChange = criteriaChanged;
        manual = manualSelection;
    }

    /**
     * Return true when the receiver represents a filter event of type SELECT.
     *
     * @return  true when the receiver is a SELECT filter event, false otherwise.
     */
    public boolean isSelect()
    {
        return type == SELECT;
    }

    /**
     * Return true when the receiver represents a filter event of type SORT.
     *
     * @return  true when the receiver is a SORT filter event, false otherwise.
     */
    public boolean isSort()
    {
        return type == SORT;
    }

    /**
     * Return true when the receiver represents a filter event of type FILTER.
     *
     * @return  true when the receiver is a FILTER filter event, false otherwise.
     */
    public boolean isFilter()
    {
        return type == FILTER;
    }

    /**
     * Return the filter event type.
     *
     * @return  the filter event type
     */
    public Type getType()
    {
        return type;
    }

    /**
     * Return whether the state of the filter has changed.
     *
     * @return  true if the filter's selection criteria has changed
     */
    public boolean isCriteriaChange()
    {
        return criteriaChange;
    }

    /**
     * Return whether the action changes selection originated from a user
     * interface event.  Bean model could also fire a property change event of
     * type SELECT with the manual attribute set to false, to simulate a
     * specific selection event on a models that using proxy selection for
     * multi-selection tables.
     *
     * @return  true if it is a result of user interface actions
     */
    public boolean isManual()
    {
        return manual;
    }

    /**
     * The source is not included in this output.
     */
    public String toString()
    {
        final StringBuilder buf = new StringBuilder();

        buf.append(TableFilterEvent.class.getName());
        buf.append("[type = ");
        buf.append(type);
        buf.append(", criteriaChange = ");
        buf.append(criteriaChange);
        buf.append(", manual = ");
        buf.append(manual);
        buf.append(']');

        return buf.toString();
    }
}
