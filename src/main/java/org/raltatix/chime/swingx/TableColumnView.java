package org.raltatix.chime.swingx;

import java.awt.Component;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.raltatix.chime.util.DisplayDate;
import org.raltatix.chime.util.Duration;
import org.raltatix.chime.util.Objects;
import org.raltatix.chime.util.Strings;

/**
 * This is the value placed in a table cell and shown by {@link Renderer}.
 */
public class TableColumnView {
	/** column that's displayed */
	private int column;
	/** other columns that are compared and must match or else the value is displayed */
	private int[] otherColumns;
	
	/**
	 * Negative indexes are rejected up front. A null varargs array becomes an empty array. The
	 * array is cloned, so later writes by the caller do not change which columns are compared.
	 */
	public TableColumnView(int columnModelIndex, int...otherColumnModelIndexes) {
		if(columnModelIndex < 0)
			throw new IndexOutOfBoundsException("columnModelIndex is negative");

		column = columnModelIndex;
		
		if(otherColumnModelIndexes == null)
			otherColumns = new int[0];
		else {
			otherColumns = otherColumnModelIndexes.clone();
			
			for(int i: otherColumns) {
				if(i < 0)
					throw new IndexOutOfBoundsException("negative index in otherColumnModelIndexes " + Arrays.toString(otherColumns));
			}
		}
	}

	/**
	 * @return the model column that's to be displayed
	 */
	public int getColumn() {
		return column;
	}

	/**
	 * @return the model columns that can prevent grouping of the main column
	 */
	public int[] getOtherColumns() {
		// Returns a clone, so callers cannot alter the columns this view compares.
		return otherColumns.clone();
	}

	/**
	 * Row 0 gives -1, which getValueAt treats as the first row with no predecessor. Subclasses may
	 * compare against a different row.
	 */
	protected int getComparedRowIndex(int row) {
		return row - 1; // previous row
	}

	/**
	 * Dates show blank here because there is no earlier row to measure elapsed time from.
	 */
	protected Object getValueAtFirstRow(JTable table) {
		TableModel model = table.getModel();
		
		Object value = model.getValueAt(0, getColumn());
		if(value instanceof Date)
			value = "";
		else if(value instanceof DisplayDate)
			value = "";

		return value;
	}

	public Object getValueAt(JTable table, int rowIndex) {
		int c = getColumn();
		int x = getComparedRowIndex(rowIndex);
		
		if(x < 0) {
			return getValueAtFirstRow(table);
		}
		else {
			TableModel model = table.getModel();
			Object v1 = model.getValueAt(x, c); // compare against previous row
			Object v2 = model.getValueAt(rowIndex, c);

			// Every row of a date column must hold the same date type as the previous row, because
			// v2 is cast without a check. Date cells show the Duration from the previous row, not
			// the date itself.
			if(v1 instanceof Date)
				return compareDates((Date)v1, (Date)v2);
			if(v1 instanceof DisplayDate)
				return compareDates((DisplayDate)v1, (DisplayDate)v2);
			
			if(!Strings.equals(Objects.toString(v1), Objects.toString(v2)))
				return v2; // show this value

			// The main value repeats the previous row. It is still shown if any other column
			// differs. For example, rows (A,1),(A,2) show A on the second row, while (A,1),(A,1)
			// show "".
			Object displayValue = v2;
			for(int i = 0; i < otherColumns.length; i++) {
				c = otherColumns[i];
				v1 = model.getValueAt(x, c);
				v2 = model.getValueAt(rowIndex, c);

				if(!Strings.equals(Objects.toString(v1), Objects.toString(v2)))
					return displayValue; // show this value
				// else continue comparing
			}
			
			return ""; // no difference from previous row in any column
		}
	}

	private Object compareDates(Date date1, Date date2) {
		long time1 = date1.getTime();
		long time2 = date2.getTime();
		return compareTimes(time1, time2);
	}
	
	private Object compareDates(DisplayDate date1, DisplayDate date2) {
		long time1 = date1.getTime();
		long time2 = date2.getTime();
		return compareTimes(time1, time2);
	}
	
	/**
	 * Puts no limit on the displayed units, and abbreviates them.
	 */
	protected Object compareTimes(long time1, long time2) {
		return new Duration(time1, time2) {
			public int getMaximumDisplayedUnits() { 
				return Integer.MAX_VALUE;
			}
	
			public boolean isUnitsAbbreviated() {
				return true;
			}
		};
	}
	
	/**
	 * Returns the raw model value, without the grouping or date conversion done by getValueAt.
	 */
	public Object getSourceValueAt(JTable table, int row) {
		TableModel model = table.getModel();
		return model.getValueAt(row, getColumn());
	}
	
	public static class Renderer implements TableCellRenderer {
		public Renderer() { }
		
		/**
		 * The cell value must be a TableColumnView or null, or the cast throws. The display value
		 * is computed first so the table's default renderer for its class, such as a Duration or a
		 * String, draws it.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			TableColumnView view = (TableColumnView)value;
			
			// We must compute the value here to find the renderer's class.

			Class valueClass;
			if(view == null)
				valueClass = Object.class;
			else {
				value = view.getValueAt(table, row);

				valueClass = (value == null)? table.getModel().getColumnClass(view.getColumn()): value.getClass();
			}

			TableCellRenderer renderer = table.getDefaultRenderer(valueClass);
			return renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}
}
