package org.raltatix.chime.swingx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;
import javax.swing.event.ListDataEvent;

import org.raltatix.chime.swingx.event.ListRemovalListener;

public class XComboBoxModel extends AbstractListModel implements MutableComboBoxModel, Serializable {

    static final long serialVersionUID = 8164229993885175888L;

    static Logger logger = Logger.getLogger(XComboBoxModel.class.getName());

    protected List<Object> items;

    protected Object selectedObject;

    /**
     * Being transient, the flag is false again after deserialization. While it is set, additions
     * fire no interval-added events.
     */
    transient boolean loadFlag = false;


    /**
     *	Constructs an instance with no items.
     */
    public XComboBoxModel() {
        super();
        items = new ArrayList<Object>();
    }


    /**
     *	Constructs an instance with the items from the parameter array.
     *
     *	@param	listItems	An array of objects.
     */
    public XComboBoxModel(Object[] listItems) {
        super();
        items = new ArrayList<Object>(listItems.length);
        for (Object item : listItems)
            items.add(item);
        // A non-empty array or list selects its first item. The no-argument constructor leaves the
        // selection null.
        if (getSize() > 0)
            selectedObject = getElementAt(0);
    }


    /**
     *	Constructs an instance with the contents of the parameter list.
     *
     * 	@param	list	A list of objects.
     */
    public XComboBoxModel(List<?> list) {
        super();
        items = new ArrayList<Object>(list);
        if (getSize() > 0)
            selectedObject = getElementAt(0);
    }


    /**
     *	Returns the currently selected item.  If a valid item is not currently
     *	selected, then returns null.
     */
    @Override
    public Object getSelectedItem() {
        return selectedObject;
    }


    /**
     *	If the parameter <code>item</code> is not the current selection, it
     *	becomes the selection and the model's content change event is fired.
     */
    @Override
    public void setSelectedItem(Object item) {
        if (logger.isLoggable(Level.FINE))
            logger.fine("setSelectedItem(" + item + ")");
        // The comparison uses equals, so setting an equal object, or null over null, fires
        // nothing. The index pair -1, -1 reports a selection change.
        if ((selectedObject != null && !selectedObject.equals(item)) ||
                selectedObject == null && item != null) {
            selectedObject = item;
            fireContentsChanged(this, -1, -1);
        }
    }


    @Override
    public int getSize() {
        return items.size();
    }


    @Override
    public Object getElementAt(int index) {
        // An index out of range yields null rather than an exception, which looks the same as a
        // stored null.
        if (index >= 0 && index < items.size())
            return items.get(index);
        else
            return null;
    }


    public int indexOf(Object item) {
        int index = items.indexOf(item);
        if (logger.isLoggable(Level.FINE))
            logger.fine("indexOf(" + item + "): " + index);
        return index;
    }


    @Override
    public void addElement(Object item) {
        items.add(item);
        fireIntervalAdded(this, items.size() - 1, items.size() - 1);
    }


    @Override
    public void insertElementAt(Object item, int index) {
        items.add(index, item);
        fireIntervalAdded(this, index, index);
    }


    @Override
    public void removeElementAt(int index) {
        Object item = getElementAt(index);
        // Selection is compared by identity and moved before removal. It goes to the next item, or
        // to the previous one when the last is removed, or to null when only one item remains.
        // Removing index 2 of three items selects index 1.
        if (item == selectedObject) {
            if (index == 0)
                setSelectedItem(getSize() == 1 ? null : getElementAt(1));
            else
                setSelectedItem(index == getSize() - 1 ? getElementAt(index - 1)
                        : getElementAt(index + 1));
        }
        // Removal listeners are told before the item leaves the list, so they can still read it.
        // Data listeners are told afterwards.
        fireIntervalRemovalPending(this, index, index);
        items.remove(index);
        fireIntervalRemoved(this, index, index);
    }


    @Override
    public void removeElement(Object item) {
        // Only the first item equal to the argument is removed.
        int index = items.indexOf(item);
        if (index != -1)
            removeElementAt(index);
    }


    /**
     * Removes all the elements from the model and clears the selection.
     * If there are elements in the model, their removal is
     * reported by calling the <code>fireIntervalRemoved</code> method.
     *
     * @see #removeElement
     * @see #addElement
     * @see #insertElementAt
     */
    public void removeAllElements() {
        if (items.size() > 0) {
            int firstIndex = 0;
            int lastIndex = items.size() - 1;
            fireIntervalRemovalPending(this, firstIndex, lastIndex);
            items.clear();
            fireIntervalRemoved(this, firstIndex, lastIndex);
        }
        // The selection is cleared without a contents-changed event, unlike setSelectedItem.
        selectedObject = null;
    }


    /**
     *	Suppresses firing interval added events while loadFlag is set.
     */
    @Override
    protected void fireIntervalAdded(Object source, int index0, int index1) {
        if (loadFlag)
            return;
        super.fireIntervalAdded(source, index0, index1);
    }


    /**
     * Adds an <code>ListRemovalListener</code> to the list.
     *
     * @param l the <code>ListRemovalListener</code> to be added
     * @see #removeListRemovalListener
     */
    public void addListRemovalListener(ListRemovalListener l) {
        listenerList.add(ListRemovalListener.class, l);
    }


    /**
     * Removes an <code>ListRemovalListener</code> from the list.
     *
     * @param l the <code>ListRemovalListener</code> to be removed
     * @see #addListRemovalListener
     */
    public void removeListRemovalListener(ListRemovalListener l) {
        listenerList.remove(ListRemovalListener.class, l);
    }


    /**
     * Notifies all registered ListRemovalListeners that the contents
     * are about to be deleted from the list.  This will be called <b>before</b>
     * the elements are actually removed.
     *
     * @see #addListRemovalListener
     */
    protected void fireIntervalRemovalPending(Object source, int index0, int index1) {
        Object[] listeners = listenerList.getListenerList();
        ListDataEvent e = null;
        // The listener list holds class and listener pairs. Walking it backwards notifies the
        // latest registered listener first. The event is created only if a removal listener
        // exists.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ListRemovalListener.class) {
                if (e == null) {
                    e = new ListDataEvent(source, ListDataEvent.INTERVAL_REMOVED, index0, index1);
                }
                ((ListRemovalListener)listeners[i + 1]).intervalRemovalPending(e);
            }
        }
    }

}
