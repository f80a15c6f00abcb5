/*
 * Shows a context popup menu, built from one or more menu item suppliers, whenever a mouse event
 * is the platform's popup trigger. Both press and release are checked, because platforms differ on
 * which of the two carries the trigger. Before that check, a right-button press moves the
 * selection of a table, list or tree onto the item under the pointer. Suppliers are gathered from
 * this listener's own supplier and then from the source component up through its parents. Their
 * items are merged with separators between groups, and one shared popup is cleared, refilled and
 * shown later on the event dispatch thread.
 */
package org.raltatix.chime.swingx.event;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.raltatix.chime.util.Lists;

public class PopupTriggerListener
       extends MouseAdapter
{
    static Logger logger = Logger.getLogger(PopupTriggerListener.class.getName());

    /**
     * One popup instance is reused for every trigger, and it is emptied before each refill so that
     * items from an earlier showing do not linger.
     */
    private JPopupMenu popup = new JPopupMenu();
    
    private MenuItemSupplier menuItemSupplier;
    
    public PopupTriggerListener()
    {
    }
    
    public PopupTriggerListener(final MenuItemSupplier menuItemSupplier)
    {
        this();
        
        this.menuItemSupplier = menuItemSupplier;
    }
    
    @Override
    public final void mousePressed(final MouseEvent e)
    {
        // Selection is adjusted before the trigger check so that the suppliers asked for items see
        // the clicked row or node as selected.
        beginMousePressed(e);
        
        maybeShowPopup(e);
    }
    
    @Override
    public final void mouseReleased(final MouseEvent e)
    {
        maybeShowPopup(e);
    }
    
    /**
     * Invoked from mousePressed before the popup menu is displayed.  Used to
     * adjust the receiver component for multi-selection.  Normally the rule
     * is that if the item is already selected do nothing, otherwise select
     * that item exclusively before calculating the popup menu.
     *
     * @param   e   the originating mouse event
     */
    protected void beginMousePressed(final MouseEvent e)
    {
        if (SwingUtilities.isRightMouseButton(e))
        {
            final Component c = e.getComponent();

            if (c instanceof JTable)
            {
                final JTable table = (JTable) c;

                final int row = table.rowAtPoint(e.getPoint());
                
                // rowAtPoint gives -1 below the last row, and then the selection is left alone. A
                // row that is already selected is also left alone, so a right click inside a
                // multi-row selection keeps the whole selection.
                if (row >= 0 && !table.isRowSelected(row))
                {
                    // With Control held, the row joins the existing selection; otherwise it
                    // becomes the only selected row.
                    if (e.isControlDown())
                    {
                        table.addRowSelectionInterval(row, row);
                    }
                    else
                    {
                        table.setRowSelectionInterval(row, row);
                    }
                }
            }
            else if (c instanceof JList)
            {
                final JList list = (JList) c;

                final int row = list.locationToIndex(e.getPoint());
                
                if (!list.isSelectedIndex(row))
                {
                    if (e.isControlDown())
                    {
                        list.addSelectionInterval(row, row);
                    }
                    else
                    {
                        list.setSelectionInterval(row, row);
                    }
                }
            }
            else if (c instanceof JTree)
            {
                final JTree tree = (JTree) c;

                final TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                
                // The path is null when the click misses every node. Trees have no Control variant
                // here: an unselected node always replaces the selection.
                if (path != null && !tree.isPathSelected(path))
                {
                    tree.setSelectionPath(path);
                }
            }
        }
    }
    
    public MenuItemSupplier getMenuItemSupplier()
    {
        return menuItemSupplier;
    }
    
    public void setMenuItemSupplier(final MenuItemSupplier supplier)
    {
        menuItemSupplier = supplier;
    }
    
    @SuppressWarnings({"unchecked"})
    protected List<MenuItemSupplier> getMenuItemSuppliers(final MouseEvent e)
    {
        // Suppliers are listed in order: this listener's own supplier first, then components from
        // the innermost outward. For each component, the component itself comes first if it is a
        // supplier, then the suppliers that MenuSupplier.getAll returns for it. The first supplier
        // whose isFinal is true ends the search, so outer suppliers are never asked.
        final List<MenuItemSupplier> list = new LinkedList<MenuItemSupplier>();
        
        MenuItemSupplier supplier = getMenuItemSupplier();
        
        if (supplier != null)
        {
            list.add(supplier);
            
            if (supplier.isFinal())
            {
                return list;
            }
        }
        
        for (Component c = e.getComponent(); c != null; c = c.getParent())
        {
            if (c instanceof MenuItemSupplier)
            {
                supplier = (MenuItemSupplier) c;
                
                list.add(supplier);
                
                if (supplier.isFinal())
                {
                    return list;
                }
            }
            
            if (c instanceof JComponent)
            {
                final JComponent jc = (JComponent) c;
                
                for (final MenuItemSupplier s : MenuSupplier.getAll(jc))
                {
                    list.add(s);
                    
                    if (s.isFinal())
                    {
                        return list;
                    }
                }
            }
        }
        
        return list;
    }
    
    @SuppressWarnings({"unchecked"})
    private void maybeShowPopup(final MouseEvent e)
    {
        if (e.isPopupTrigger())
        {
            final List<MenuItemSupplier> list = getMenuItemSuppliers(e);
            
            // EMPTY_LIST is compared by identity as a marker for no items yet. A new list is made
            // only when the first non-empty group arrives, so the shared constant is never added
            // to.
            List<JMenuItem> menuItems = MenuItemSupplier.EMPTY_LIST;
            
            for (final MenuItemSupplier supplier : list)
            {
                final List<JMenuItem> mi = supplier.menuItems(e);
                
                if (!Lists.empty(mi))
                {
                    if (menuItems == MenuItemSupplier.EMPTY_LIST)
                    {
                        menuItems = new LinkedList<JMenuItem>();
                    }
                    else
                    {
                        // A null entry stands for a separator and becomes addSeparator when the
                        // menu is built. For example, groups of 2, 0 and 3 items give 2 items, one
                        // null and 3 items; the empty group adds no separator.
                        menuItems.add(null); // separator
                    }
                    
                    menuItems.addAll(mi);
                }
            }
            
            if (!menuItems.isEmpty())
            {
                // The location is computed now, from the menu's current size, before the popup is
                // refilled on the event dispatch thread.
                final Point p = locatePopupMenu(e, popup);
                
                final List<JMenuItem> items = menuItems;
                
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        clearPopupMenu(popup);
                        
                        for (final JMenuItem item : items)
                        {
                            if (item == null)
                            {
                                popup.addSeparator();
                            }
                            else
                            {
                                popup.add(item);
                            }
                        }

                        popup.show(e.getComponent(), p.x, p.y);
                    }
                });
            }
        }
    }
    
    static void clearPopupMenu(final JPopupMenu popup)
    {
        int count;
        
        // Children are removed from the last one back, so the index passed to remove always stays
        // valid.
        while ((count = popup.getComponentCount()) > 0)
        {
            popup.remove(count - 1);
        }
    }
    
    /*
     * Computes the popup menu location relative to the event source,
     * shifting it so that the menu stays within the screen.
     */
    public static Point locatePopupMenu(final MouseEvent e, final JPopupMenu menu)
    {
        final Component c = (Component) e.getSource();
        final Point location = c.getLocationOnScreen();
        
        final Point p = new Point(location);
        p.translate(e.getX(), e.getY());
        
        final Dimension d = menu.getSize();
        final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        
        // If the menu would pass the screen's right or bottom edge, it is moved to open left of or
        // above the pointer. For example, with a screen width of 1920, p.x of 1800 and a menu
        // width of 200, 2000 is greater than 1920, so p.x becomes 1600.
        if (p.x + d.width > screen.width) p.x -= d.width;
        if (p.y + d.height > screen.height) p.y -= d.height;
        
        // This converts back to coordinates relative to the component, which is the form that show
        // expects.
        p.translate(-location.x, -location.y);
        
        return p;
    }
}
