package org.raltatix.chime.swingx.event;

import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.JMenuItem;

/**
 * Supplies the menu items a component contributes to a popup menu. A
 * component may implement it itself or have suppliers registered with
 * {@link MenuSupplier}.
 */
public interface MenuItemSupplier
{
    /**
     * Shared empty list, never modified.
     */
    public static final List EMPTY_LIST = Collections.EMPTY_LIST;

    /**
     * Returns true if no supplier further out than this one contributes.
     */
    public boolean isFinal();

    /**
     * Returns the items to add for the popup trigger event; null or empty
     * adds nothing, a null element becomes a separator.
     *
     * @param	e	the popup trigger event
     */
    public List<JMenuItem> menuItems(MouseEvent e);
}
