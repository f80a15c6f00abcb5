/*
 * Sorts a table by clicks on its header. A left click finds the model column under the pointer,
 * picks a sort direction, rebuilds the list of sort criteria and passes it to the table's
 * XTableModelFilter model. A plain click makes that column the only criterion. With Control held,
 * the column is added, or its existing entry is replaced, so several columns sort in click order.
 * Column identifiers are reduced from Named or Wrapper to their name or wrapped value before
 * matching, so every lookup compares the same form.
 */
package org.raltatix.chime.swingx;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.raltatix.chime.util.A;
import org.raltatix.chime.util.DisplayDate;
import org.raltatix.chime.util.ElementMatcher;
import org.raltatix.chime.util.Lists;
import org.raltatix.chime.util.Named;
import org.raltatix.chime.util.Numeric;
import org.raltatix.chime.util.Pair;
import org.raltatix.chime.util.TableSortCriteria;
import org.raltatix.chime.util.Wrapper;

/**
 * Adds sorting to a table that has a XTableModelFilter as its model.  Add a 
 * mouse listener to a XTable's table header with an instance of this class.
 */
public class XTableSorter extends MouseAdapter {	
	static Logger logger = Logger.getLogger(XTableSorter.class.getName());
	
	protected XTable table;
	XTableModelFilter sorter;
	/**
	 * The order of this list is the sort priority; getSort reports each column's place in it.
	 */
	protected List<TableSortCriteria> currentSort = new ArrayList<TableSortCriteria> ();
	
	/**
	 * Shared by lookups in both the current criteria and the table's initial sort.
	 */
	static ElementMatcher<TableSortCriteria, Object> sortCriteriaMatcher = new ElementMatcher<TableSortCriteria, Object>() {
		public boolean match(TableSortCriteria element, Object identifier) {
			return Tables.matchColumn(element.getColumnIdentifier(), identifier);
		}
	};

	public XTableSorter (XTable aTable) {
		table = aTable;
		// The table's model must be an XTableModelFilter, or this cast throws ClassCastException.
		sorter = (XTableModelFilter)aTable.getModel();
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		if (!SwingUtilities.isLeftMouseButton(e))
			return;		
		processMouseClicked(e);
	}
	
	/**
	 * Unwraps the identifier the same way getColumnIdentifier does, then returns the criterion's
	 * index, or a negative value if the column is not sorted.
	 */
	private int getSortCriteriaIndex(Object columnIdentifier) {
        if (columnIdentifier instanceof Named)
            columnIdentifier = ((Named)columnIdentifier).getName();
        else if (columnIdentifier instanceof Wrapper)
            columnIdentifier = ((Wrapper)columnIdentifier).get();
        return Lists.linearSearch(currentSort, columnIdentifier, sortCriteriaMatcher);
	}
	
	/**
	 * 
	 * @param columnIdentifier
	 * @return null if the column is not sorted, otherwise a pair where the first
	 * 		element is a Boolean object indicating if the column is sorted in
	 * 		ascending order.  the second element is the ordinal index of the
	 * 		column in the sort criteria, or null if it is the only criterion.
	 */
    public Pair<Boolean, Integer> getSort(Object columnIdentifier) {
        int index = getSortCriteriaIndex(columnIdentifier);          
        if (index < 0) 
            return null;
            
        TableSortCriteria sort = currentSort.get(index);
        
        // With three criteria and this column second, the position is 2. A lone criterion gets
        // null.
        Integer sortPosition = currentSort.size() == 1 ? null : new Integer(index + 1); 
        return new Pair<Boolean, Integer>(sort.isAscending(), sortPosition);
    }

	private final Object getColumnIdentifier(int columnModelIndex) {
		XTableModel model = table.getDataModel();
		Object columnIdentifier = model.getColumnIdentifier(columnModelIndex);
		Object identifier;
		if (columnIdentifier instanceof Named) {
			identifier = ((Named)columnIdentifier).getName();
		} else if (columnIdentifier instanceof Wrapper) {
			identifier = ((Wrapper)columnIdentifier).get();
		} else
			identifier = columnIdentifier;
		return identifier;
	}
	
	/**
	 * The table's initial sort wins if it names this column. Otherwise Object columns ascend, and
	 * Number, Date, Numeric and DisplayDate columns start descending.
	 */
	protected boolean isFirstClickAscending(int columnModelIndex, Object columnIdentifier) {
		boolean ascending;
		TableSortCriteria [] initialSortCriteria = table.getInitialSort();
		int initialSortIndex = A.linearSearch(initialSortCriteria, columnIdentifier, sortCriteriaMatcher);
		if (initialSortIndex >= 0) {
			ascending = initialSortCriteria[initialSortIndex].isAscending();
		} else {
			Class columnClass = sorter.getColumnClass(columnModelIndex);
			if (columnClass == Object.class)
				ascending = true;
			else
				ascending = !Number.class.isAssignableFrom(columnClass) && 
				!Date.class.isAssignableFrom(columnClass) && 
				!Numeric.class.isAssignableFrom(columnClass) &&
				!DisplayDate.class.isAssignableFrom(columnClass);
		}		
		return ascending;
		
	}

	void processMouseClicked (MouseEvent e) {
		JTableHeader tableHeader = table.getTableHeader();
		// A point outside every column gives a negative index, and the click is ignored.
		int column = tableHeader.columnAtPoint(e.getPoint());
		if (column < 0)
			return;
		
		// The header index is a view index, and the view order can differ from the model order.
		column = table.convertColumnIndexToModel(column);
		
		Object columnIdentifier = getColumnIdentifier(column);
		
		int index = getSortCriteriaIndex(columnIdentifier);
		
		TableSortCriteria sort = null;
		if (index >= 0) {
			sort = currentSort.get(index);
		} 
		
		boolean ascending;
		// A new column, or a plain click while several columns are sorted, starts at the default
		// direction. Otherwise the direction toggles: a lone ascending column clicked again
		// becomes descending.
		if (sort == null || 
				(currentSort.size() > 1 && !e.isControlDown())) {
			ascending = isFirstClickAscending(column, columnIdentifier);
		} else {
			ascending = !sort.isAscending();
		}

		sort = new TableSortCriteria (columnIdentifier, ascending);
		sort.setColumn(column);
		
		// Without Control, earlier criteria are dropped, so the new criterion is the only one.
		if (!e.isControlDown()) {
			currentSort.clear();
		}
		addSortCriteria(sort);
		
		table.getTableHeader().repaint();

		TableSortCriteria[] sortCriteria = new TableSortCriteria[currentSort.size()];
		sortCriteria = currentSort.toArray(sortCriteria);
        sorter.sort(sortCriteria);        
	}
	
	/**
	 * Replacing an existing criterion keeps its priority, while a new criterion goes last.
	 */
	void addSortCriteria(TableSortCriteria sort) {
		int index = getSortCriteriaIndex(sort.getColumnIdentifier());
		if (index >= 0) {
			currentSort.set(index, sort);
		} else {
			currentSort.add(sort);
		}
	}
	
	/**
	 * Only empties the list; it neither repaints the header nor re-sorts the model.
	 */
	void clearSortCriteria() {
		currentSort.clear();
	}
}
