package org.raltatix.chime.swingx.event;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Registers MenuItemSuppliers on a component, kept in a client property in
 * the order they were added.
 */
public class MenuSupplier
{
    private static final String CLIENT_PROPERTY = MenuSupplier.class.getName();

    private MenuSupplier()
    {
    }

    /**
     * Adds a supplier to those of the component.
     */
    @SuppressWarnings({"unchecked"})
    public static void add(final JComponent c, final MenuItemSupplier supplier)
    {
        List<MenuItemSupplier> list = (List<MenuItemSupplier>) c.getClientProperty(CLIENT_PROPERTY);
        
        if (list == null)
        {
            list = new LinkedList<MenuItemSupplier>();
            c.putClientProperty(CLIENT_PROPERTY, list);
        }
        
        list.add(supplier);
    }

    /**
     * Returns the suppliers registered on the component, an empty list when
     * there are none.
     */
    @SuppressWarnings({"unchecked"})
    public static List<MenuItemSupplier> getAll(final JComponent c)
    {
        final List<MenuItemSupplier> list = (List<MenuItemSupplier>) c.getClientProperty(CLIENT_PROPERTY);
        
        if (list == null)
        {
            return Collections.emptyList();
        }
        
        return list;
    }
}
