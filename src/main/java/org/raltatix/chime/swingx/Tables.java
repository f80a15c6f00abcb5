/*
 * Static helpers for JTable columns: finding a column's identifier, matching identifiers loosely,
 * sizing columns to their rendered content, detecting a change in a model's column set, and
 * printing model rows. autoAdjustColumnWidths calls autoAdjustColumnWidth per name, which calls
 * preferredColumnWidth, which takes the largest of the widths from the cell, header and total-row
 * renderers. COLUMN_MATCHER and COLUMN_IDENTIFIER_MATCHER both delegate to matchColumn. The
 * private constructor keeps the class from being instantiated.
 */
package org.raltatix.chime.swingx;

import java.awt.Component;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.raltatix.chime.util.ColumnIdentifier;
import org.raltatix.chime.util.ElementMatcher;
import org.raltatix.chime.util.Named;
import org.raltatix.chime.util.Objects;
import org.raltatix.chime.util.Strings;
import org.raltatix.chime.util.Wrapper;

public class Tables {
	static Logger logger = Logger.getLogger(Tables.class.getName());
	
	/** 
	 * Used to get the identifier of a table column.  
	 * 
	 * @param table the table
	 * @param column The column index from the table
	 * 
	 * @return The column identifier;  may be <code>null</code>
	 */
	public static Object getColumnIdentifier(JTable table, int column) {
		Object identifier;
		
		// XTable and TotalRow supply identifiers themselves; any other table reads the TableColumn
		// at this index from its column model.
		if(table instanceof XTable) {
			XTable xtable = (XTable)table;
			identifier = xtable.getColumnIdentifier(column);
		}
		else if(table instanceof TotalRow) {
			TotalRow totalRow = (TotalRow)table;
			identifier = totalRow.getColumnIdentifier(column);
		}
		else {
			TableColumnModel columnModel = table.getColumnModel();
			TableColumn tableColumn = columnModel.getColumn(column);
			identifier = tableColumn.getIdentifier();
		}

		return identifier;
	}

	/**
	 * Tries in turn: equality after unwrapping a ColumnIdentifier, equality with a Wrapper's
	 * contents, a Named's name against the identifier's string, then plain string equality. For
	 * example a Named whose name is "Size" matches the String "Size" even though the objects
	 * differ.
	 */
	public static boolean matchColumn(Object columnIdentifier, Object identifier) {
		if(identifier instanceof ColumnIdentifier)
			identifier = ((ColumnIdentifier)identifier).getIdentifier();

		// The identifiers may be objects or strings, but they may both be string values.
		if(Objects.equals(columnIdentifier, identifier))
			return true;
		// Past this guard neither side is null, so the toString calls below can run.
		if(identifier == null || columnIdentifier == null)
			return false;

		if(columnIdentifier instanceof Wrapper) {
			Object w = ((Wrapper)columnIdentifier).get();
			if(Objects.equals(w, identifier))
				return true;
		}
		
		String name = identifier.toString();
		// For a Named identifier the name alone decides; the toString comparison below is not
		// tried.
		if(columnIdentifier instanceof Named) {
			Named namedIdentifier = (Named)columnIdentifier;
			return Strings.equals(name, namedIdentifier.getName());
		}
		
		return Strings.equals(name, columnIdentifier.toString());
	}
	
	public static final ElementMatcher<TableColumn,Object> COLUMN_MATCHER = new ElementMatcher<TableColumn,Object>() {
		public boolean match(TableColumn element, Object identifier) {
			return matchColumn(element.getIdentifier(), identifier);
		}
	};

	public static final ElementMatcher<Object,Object> COLUMN_IDENTIFIER_MATCHER = new ElementMatcher<Object,Object>() {
		public boolean match(Object element, Object identifier) {
			return matchColumn(element, identifier);
		}
	};

	private Tables() { }

	/**
	 * Every row is rendered through the table's own cell renderer and the largest preferred width
	 * is kept; a table with no rows gives 0.
	 */
	private static int widestCellWidth(JTable table, int col) {
		int width = 0;
		int maxWidth = 0;
		int len = table.getRowCount();
		for(int row = 0; row < len; row++) {
			TableCellRenderer renderer = table.getCellRenderer(row, col);
			Component c = renderer.getTableCellRendererComponent(table, table.getValueAt(row, col), false, false, row, col);
			width = c.getPreferredSize().width;
			if(width > maxWidth)
				maxWidth = width;
		}
		
		return maxWidth;
	}
	
	/**
	 * A header renderer set on the column wins over the header's default renderer; with neither,
	 * the header adds 0.
	 */
	private static int columnHeaderWidth(JTable table, TableColumn column, int col) {
		TableCellRenderer renderer = column.getHeaderRenderer();
		
		if(renderer == null) {
			JTableHeader header = table.getTableHeader();
			if(header != null)
				renderer = header.getDefaultRenderer();
		}
		
		if(renderer == null)
			return 0;
		
		Component c = renderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, 0, col);
		return c.getPreferredSize().width;
	}
	
	private static int columnTotalWidth(TotalRow totals, int col) {
		TableCellRenderer renderer = totals.getCellRenderer(0, col);
		
		Component c = renderer.getTableCellRendererComponent(totals, totals.getTotalAt(col), false, false, 0, col);
		return c.getPreferredSize().width;
	}
	
	/**
	 * The index comes from the display order for an XTable, else from the column model. The result
	 * is the largest of cell, header and total widths: cells 80, header 95 and total 60 give 95.
	 */
	public static int preferredColumnWidth(JTable table, TotalRow totalRow, TableColumn column) {
		int col;
		
		if(table instanceof XTable) {
			XTable xtable = (XTable)table;
			XTableColumnModel columnModel = (XTableColumnModel)xtable.getColumnModel();
			col = columnModel.getDisplayIndex(column.getIdentifier());
		}
		else {
			TableColumnModel columnModel = table.getColumnModel();
			col = columnModel.getColumnIndex(column.getIdentifier());
		}
		
		int width =  widestCellWidth(table, col);
		
		// The header is measured only when the table has one.
		if(table.getTableHeader() != null) {
			int headerWidth = columnHeaderWidth(table, column, col);
			if(headerWidth > width)
				width = headerWidth;
		}

		if(totalRow != null) {
			int totalWidth = columnTotalWidth(totalRow, col);
			if(totalWidth > width)
				width = totalWidth;
		}
		
		return width;
	}
	
	public static void autoAdjustColumnWidth(JTable table, TotalRow totalRow, Object columnName) {
		TableColumnModel columnModel = table.getColumnModel();
		
		// A column the XTableColumnModel is not displaying is left as it is.
		if(columnModel instanceof XTableColumnModel) {
			XTableColumnModel m = (XTableColumnModel)columnModel;
			if(!m.isColumnDisplayed(columnName))
				return;
		}
		
		TableColumn column = table.getColumn(columnName);
		int w = preferredColumnWidth(table, totalRow, column);
		// A fixed 20 is added to the measured width, so 95 becomes a preferred width of 115.
		w += 20;
		column.setPreferredWidth(w);
	}
	
	public static void autoAdjustColumnWidths(JTable table, TotalRow totalRow, Object[] columnNames) {
		int len = columnNames.length;
		for(int i = 0; i < len; i++)
			autoAdjustColumnWidth(table, totalRow, columnNames[i]);
	}

	/**
	 * A null old model always counts as a change. Columns are compared by count, then by name at
	 * each position, stopping at the first mismatch: old names A, B against new A, C return true.
	 */
	public static boolean isColumnModelChange(TableModel oldModel, TableModel newModel) {
		if(oldModel == null)
			return true;
		
		int oldColumnCount = oldModel.getColumnCount();
		int newColumnCount = newModel.getColumnCount();
		
		boolean columnsEqual = oldColumnCount == newColumnCount;
		for(int i = 0; columnsEqual && i < newColumnCount; i++) {
			columnsEqual = Strings.nonNullEquals(oldModel.getColumnName(i), newModel.getColumnName(i));
		}
		
		return !columnsEqual;
	}

	/**
	 * Each list element's string form stands for a new column name.
	 */
	public static boolean isColumnModelChange(TableModel oldModel, List newModel) {
		if(oldModel == null)
			return true;
		
		int oldColumnCount = oldModel.getColumnCount();
		int newColumnCount = newModel.size();
		
		boolean columnsEqual = oldColumnCount == newColumnCount;
		for(int i = 0; columnsEqual && i < newColumnCount; i++) {
			columnsEqual = Strings.nonNullEquals(oldModel.getColumnName(i), Objects.toString(newModel.get(i)));
		}
		
		return !columnsEqual;
	}
	
	/**
	 * One row as "i) v, v, ...", the line dump prints for it, without a line end.
	 */
	public static String getRowDump(TableModel model, int row) {
		StringBuilder buf = new StringBuilder();
		buf.append(Integer.toString(row) + ") ");
		for(int j = 0; j < model.getColumnCount(); j++) {
			if(j > 0)
				buf.append(", ");
			buf.append(model.getValueAt(row, j));
		}
		return buf.toString();
	}

	/**
	 * A null model prints "null"; otherwise each row prints as one line from getRowDump.
	 */
	public static void dump(TableModel model) {
		if(model == null) {
			System.out.println("null");
			return;
		}
		
		for(int i = 0; i < model.getRowCount(); i++) {
			System.out.println(getRowDump(model, i));
		}
	}
}
