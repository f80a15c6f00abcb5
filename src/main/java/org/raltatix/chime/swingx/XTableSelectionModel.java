package org.raltatix.chime.swingx;

import javax.swing.DefaultListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.raltatix.chime.swingx.event.ExclusiveSelectionEvent;
import org.raltatix.chime.swingx.event.ExclusiveSelectionListener;

/**
 * This class adds an additional selection mode for a table selection model
 * while rendering a row.
 */
public class XTableSelectionModel
       extends DefaultListSelectionModel
{
    static final long serialVersionUID = -3080164036488262057L;

    private XTable table;
    
    boolean cellRenderFlag = false;
    boolean filterLeadSelectionMissing = false;
    
    /**
     * Constructor for XTableSelectionModel.
     *
     * @param	t	parent table
     */
    public XTableSelectionModel(XTable t)
    {
        table = t;
    }
    
    void setTable(XTable t)
    {
        table = t;
    }
    
    public XTable getTable()
    {
        return table;
    }
    
    /**
     * Also reports adjusting while the owning table says its selection is adjusting, even when the
     * base model has finished its own change.
     */
    public boolean getValueIsAdjusting()
    {
        boolean adjusting = super.getValueIsAdjusting();
        
        if (table.isSelectionAdjusting())
        {
            adjusting = true;
        }
        
        return adjusting;
    }
    
    /**
     * Sends nothing at all when the table has no data model. The event is created only if a
     * ListSelectionListener is registered, and one instance is shared by all of them.
     * ExclusiveSelectionListeners registered in the same list are skipped here.
     */
    protected void fireValueChanged(int firstIndex, int lastIndex, boolean isAdjusting)
    {
        XTableModel model = table.getDataModel();
        
        if (model == null)
        {
            return;
        }
        
        ListSelectionEvent e = null;
        
        Object[] listeners = listenerList.getListenerList();
        
        // While the table is adjusting, every event goes out as adjusting, whatever the caller
        // passed.
        if (table.isSelectionAdjusting())
        {
            isAdjusting = true;
        }
        
        // The listener list is a flat array of (class, listener) pairs, so the loop steps by two
        // and notifies the most recently added listener first.
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] == ListSelectionListener.class)
            {
                if (e == null)
                {
                    e = new ListSelectionEvent(this, firstIndex, lastIndex, isAdjusting);
                }
                
                ((ListSelectionListener)listeners[i+1]).valueChanged(e);
            }
        }
    }
    
    /**
     * During cell rendering with filterLeadSelectionMissing set, reports -1 (no lead) instead of
     * the stored lead index.
     */
    public int getLeadSelectionIndex()
    {
        int index = super.getLeadSelectionIndex();
        
        if (cellRenderFlag)
        {
            index = (filterLeadSelectionMissing) ? -1 : index;
        }
        
        return index;
    }
    
    /**
     * Fires the pending change as final. If the table is still adjusting, the override above sends
     * it as adjusting anyway.
     */
    public void finishSelection()
    {
        fireValueChanged(false);
    }
    
    /**
     * Add an ExclusiveSelectionListener to this model.
     *
     * @param	cl	the listner to add to the model
     */
    public void addExclusiveSelectionListener(ExclusiveSelectionListener cl)
    {
        listenerList.add(ExclusiveSelectionListener.class, cl);
    }
    
    /**
     * Remove an ExclusiveSelectionListener from this model.
     *
     * @param	cl	the listner to remove from the model
     */
    public void removeExclusiveSelectionListener(ExclusiveSelectionListener cl)
    {
        listenerList.remove(ExclusiveSelectionListener.class, cl);
    }
    
    /**
     * Set the selection and notify the exclusive selection listeners.
     */
    public void setSelectionInterval(int index0, int index1)
    {
        // The base selection is updated first so exclusive listeners see the new interval. Only
        // this method fires the exclusive event; add and remove interval calls do not.
        super.setSelectionInterval(index0, index1);
        fireExclusiveSelection(new ExclusiveSelectionEvent(this));
    }
    
    /**
     * Send an ExclusiveSelectionEvent to all registered
     * ExclusiveSelectionListeners.
     *
     * @param	e	the ExclusiveSelectionEvent
     */
    protected void fireExclusiveSelection(ExclusiveSelectionEvent e)
    {
        Object[] listeners = listenerList.getListenerList();
        
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] == ExclusiveSelectionListener.class)
            {
                ((ExclusiveSelectionListener)listeners[i+1]).setSelection(e);
            }
        }
    }
}
