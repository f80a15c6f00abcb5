package org.raltatix.chime.swingx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import org.raltatix.chime.util.Accumulator;
import org.raltatix.chime.util.ElementVisitor;
import org.raltatix.chime.util.IntList;
import org.raltatix.chime.util.Lists;
import org.raltatix.chime.util.Named;
import org.raltatix.chime.util.Objects;
import org.raltatix.chime.util.Strings;
import org.raltatix.chime.util.UniqueKey;
import org.raltatix.chime.util.Wrapper;

public class XTableModel extends AbstractTableModel {

    static final long serialVersionUID = -2997699032815571481L;
    static Logger logger = Logger.getLogger(XTableModel.class.getName());

    protected ArrayList<ArrayList<Object>> data;
    protected ArrayList<Object> columnIdentifiers;
    protected ArrayList<Object> attachedData;
    /**
     * Passed as the timestamp to every accumulate call. It stays -1 until a setData with a time is
     * called.
     */
    protected long dataTimeMillis = -1;

    private transient boolean inBulkUpdate = false;
    private transient boolean finishedBulkUpdate = false;

    private transient boolean dataReplaced = false;
    private Map<Object, Accumulator> accumulators;
    private Accumulator[] columnAccumulators;
    private boolean accumulating = true;
    private Map<List<Object>, AccumulatedRowData> removedRows;
    private List<Object> lastRemovedRow;

    private UniqueKey uniqueKey;

    public XTableModel() {
        this(0, 0);
    }

    private static ArrayList<Object> newList(int size) {
        ArrayList<Object> list = new ArrayList<Object>(size);
        setListSize(list, size);
        return list;
    }

    private static ArrayList<ArrayList<Object>> newListList(int size) {
        ArrayList<ArrayList<Object>> list = new ArrayList<ArrayList<Object>>(size);
        setListSize(list, size);
        return list;
    }

    public XTableModel(int rowCount, int columnCount) {
        this(newList(columnCount), rowCount);
    }

    public XTableModel(ArrayList<Object> columnNames, int rowCount) {
        setData(newListList(rowCount), columnNames);
    }

    public XTableModel(Object[] columnNames, int rowCount) {
        this(convertToList(columnNames), rowCount);
    }

    public XTableModel(Object[][] data, Object[] columnNames) {
        setData(data, columnNames);
    }

    public XTableModel(ArrayList<ArrayList<Object>> data, ArrayList<Object> columnNames) {
        setData(data, columnNames);
    }

    public XTableModel(XTableModel src) {
        this(copyData(src.data), new ArrayList<Object>(src.columnIdentifiers));
        if (src.attachedData != null) {
            this.attachedData = new ArrayList<Object>(src.attachedData);
        }
        // Each accumulated cell is replaced with a copy, so this model never shares accumulation
        // state with src. Other cells stay shared objects, since copyData copies only the row
        // lists.
        if (src.accumulators != null) {
            // Hashtable rejects null keys and values, so a null column identifier that carries an
            // accumulator fails at put.
            this.accumulators = new java.util.Hashtable<Object, Accumulator>();
            int cols = getColumnCount();
            this.columnAccumulators = new Accumulator[cols];
            for (int c = 0; c < cols; c++) {
                Accumulator a = src.columnAccumulators[c];
                if (a != null) {
                    a = a.copy();
                    columnAccumulators[c] = a;
                    accumulators.put(columnIdentifiers.get(c), a);
                    int rows = getRowCount();
                    for (int r = 0; r < rows; r++) {
                        ArrayList<Object> row = data.get(r);
                        row.set(c, a.copy(row.get(c)));
                    }
                }
            }
        }
    }

    private static <T> ArrayList<T> nonNullList(ArrayList<T> v) {
        ArrayList<T> list;
        if (v == null) {
            list = new ArrayList<T>();
        } else {
            list = v;
        }
        return list;
    }

    /**
     * Copies the row lists only; cell objects are shared with src.
     */
    private static ArrayList<ArrayList<Object>> copyData(
            ArrayList<ArrayList<Object>> src) {
        int len = src.size();
        ArrayList<ArrayList<Object>> newData = new ArrayList<ArrayList<Object>>(
                len);
        for (ArrayList<Object> srcRow : src) {
            newData.add(new ArrayList<Object>(srcRow));
        }
        return newData;
    }

    public void addChangeListener(ChangeListener cl) {
        listenerList.add(ChangeListener.class, cl);
    }

    public void removeChangeListener(ChangeListener cl) {
        listenerList.remove(ChangeListener.class, cl);
    }

    void transferChangeListeners(XTableModel dst) {
        // getListeners returns a fresh array, so removing listeners inside the loop does not
        // disturb the iteration.
        for (ChangeListener cl : listenerList.getListeners(ChangeListener.class)) {
            removeChangeListener(cl);
            dst.addChangeListener(cl);
        }
    }

    /**
     * Returns the table's column identifier at <code>columns</code>.
     * 
     * @param column
     *            the table's column index
     * 
     * @return the table's column identifier at <code>columns</code>
     * @exception IndexOutOfBoundsException
     *                if <code>column</code> is out of bounds
     * 
     * @see #addColumn
     */
    public Object getColumnIdentifier(int column) {
        return columnIdentifiers.get(column);
    }

    /**
     * Named identifiers match by getName, others by toString. The result is the identifier, not
     * its index.
     */
    public Object getColumnIdentifier(String name) {
        for (Object identifier : columnIdentifiers) {
            if (identifier instanceof Named) {
                Named namedIdentifier = (Named) identifier;
                if (name.equals(namedIdentifier.getName())) {
                    return identifier;
                }
            } else if ((identifier != null) && name.equals(identifier.toString())) {
                return identifier;
            }
        }
        return null;
    }

    /**
     * Returns the table's column identifiers.
     * 
     * @return the table's column identifiers
     * @see #setColumnIdentifiers
     */
    public Object[] getColumnIdentifiers() {
        return columnIdentifiers.toArray();
    }

    public int findColumnIdentifier(Object identifier) {
        return Lists.linearSearch(columnIdentifiers, identifier, Tables.COLUMN_IDENTIFIER_MATCHER);
    }
    
    /**
     * Unlike getColumnIdentifier(String), this compares Named identifiers by toString. It returns
     * -1 when nothing matches.
     */
    public int findColumnName(String name) {
        int index = 0;
        for (Object columnIdentifier : columnIdentifiers) {
            if (columnIdentifier instanceof Named) {
                Named namedIdentifier = (Named) columnIdentifier;
                if (name.equals(namedIdentifier.toString())) {
                    return index;
                }
            } else if ((columnIdentifier != null) && name.equals(columnIdentifier.toString())) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public void setData(Object[][] newData, Object[] newColumnIdentifiers) {
        setData(convertToList(newData), convertToList(newColumnIdentifiers));
    }

    public void setData(ArrayList<ArrayList<Object>> newData, ArrayList<Object> newColumnIdentifiers) {
        this.columnIdentifiers = nonNullList(newColumnIdentifiers);
        // The structure event fires while the old rows are still in place. The overridden
        // fireTableStructureChanged first re-maps accumulators to the new identifiers.
        fireTableStructureChanged();
        setData(newData);
    }

    public void setData(Object[][] newData) {
        setData(convertToList(newData));
    }

    public boolean isDataReplaced() {
        return dataReplaced;
    }

    public void setData(ArrayList<ArrayList<Object>> newData) {
        // Both flags are raised only for the single whole-table event below. This lets listeners
        // tell a full replacement from a row-level change. They are cleared before the
        // ChangeListeners run.
        this.finishedBulkUpdate = true;
        this.dataReplaced = true;
        this.data = nonNullList(newData);
        // Attached data and the key belong to the old rows, so they are dropped rather than
        // realigned.
        this.attachedData = null;
        this.uniqueKey = null;
        // Pads or truncates every row to the column count and turns null rows into empty lists, so
        // getValueAt never meets a short row.
        justifyRows(0, getRowCount());
        fireTableChanged(new TableModelEvent(this));
        this.dataReplaced = false;
        this.finishedBulkUpdate = false;
        fireStateChanged(new ChangeEvent(this));
    }

    public void setData(Object[][] newData, UniqueKey key, long timeMillis) {
        setData(convertToList(newData), key, timeMillis);
    }

    public void setData(ArrayList<ArrayList<Object>> newData, UniqueKey key, long timeMillis) {
        // Without a usable key the data is replaced outright, and listeners get a single
        // whole-table event.
        if ((key == null) || (key.getFieldCount() == 0)) {
            // no key specified
            this.dataTimeMillis = timeMillis;
            setData(newData);
            return;
        }

        this.inBulkUpdate = true;
        this.dataTimeMillis = timeMillis;
        this.uniqueKey = key;

        // Both index arrays hold row positions ordered by the key, so the loop below walks two
        // sorted sequences in step; the rows themselves are never reordered.
        int[] dataIndexes = UniqueKey.getSortedIndexes(key, data);
        int[] newDataIndexes = UniqueKey.getSortedIndexes(key, newData);

        if (logger.isLoggable(Level.FINEST)) {
            ElementVisitor<List> visitor = new ElementVisitor<List>() {
                public boolean visit(List element) {
                    logger.finest(element.toString());
                    return false;
                }
            };

            logger.finest("");
            logger.finest("new data");
            Lists.traverseIndexes(newDataIndexes, newData, visitor);

            logger.finest("data vector");
            Lists.traverseIndexes(dataIndexes, data, visitor);
        }

        int len = dataIndexes.length;
        int newlen = newDataIndexes.length;
        int di = 0; // dataIndexes index
        int ndi = 0; // newDataIndexes index

        IntList insertionIndexes = new IntList();
        IntList deletionIndexes = new IntList();

        // During the walk rows are only updated in place. Deletions and insertions wait until it
        // ends, so every index taken from dataIndexes keeps pointing at the same row throughout.
        for (; (ndi < newlen) && (di < len); ++ndi) {
            int nd = newDataIndexes[ndi];
            ArrayList<Object> newv = newData.get(nd);

            // Look for this record in data
            int d = dataIndexes[di];
            ArrayList<Object> v = data.get(d);
            int cmp = key.compareRecords(newv, v);

            while (cmp > 0) {
                // The current record sorts before the new one, so it is no
                // longer present in the new data and must be removed.
                deletionIndexes.add(d);

                if (++di < len) {
                    d = dataIndexes[di];
                    v = data.get(d);
                    cmp = key.compareRecords(newv, v);
                } else {
                    // stop the inner loop, while leaving the outer loop active
                    cmp = -1;
                }
            }

            if (cmp == 0) {
                // the new data point matched a point that we knew about.
                // Update that data point with the new data
                updateRow(d, newData.get(nd));
                fireTableChanged(new TableModelEvent(this, d));

                ++di; // Advance data pointer
            } else {
                // a new data point that is not in the current data - it will
                // be added
                insertionIndexes.add(nd);

                // The new data pointer is incremented in the outer loop.
                // The data pointer is not, and we expect to find this data on
                // the next iteration.
            }
        }

        // New records left after the old data ran out are all insertions.
        for (; ndi < newlen; ++ndi) {
            int nd = newDataIndexes[ndi];
            insertionIndexes.add(nd);
        }

        // Old records left after the new data ran out are all deletions.
        for (; di < len; ++di) {
            int d = dataIndexes[di];
            deletionIndexes.add(d);
        }
        // We always need a table changed event, because the underlying data
        // model has probably been changed on this iteration, even if it was
        // totally empty when we started. This ensures that listeners will
        // have an opportunity to flush old data.

        // loop backwards to remove the indexes from last to first.
        deletionIndexes.sort();
        // Removal runs from the highest index down, so taking out one row never shifts a row still
        // due for removal. Example: deleting 2 and then 5 in ascending order would hit the old row
        // 6.
        for (int i = deletionIndexes.size() - 1; i >= 0; --i) {
            removeRow(deletionIndexes.get(i));
        }

        // New rows go through addRow so accumulators start on them and a row removed earlier under
        // the same key gets its saved accumulations back. They are appended at the end, not placed
        // in key order.
        for (int i = 0; i < insertionIndexes.size(); i++) {
            addRow(newData.get(insertionIndexes.get(i)));
        }

        this.inBulkUpdate = false;
        // finishedBulkUpdate is true only while this last event is dispatched, which is what
        // isFinishedBulkUpdate reports to listeners.
        this.finishedBulkUpdate = true;
        // With rows present the event names only row 0 as updated; an empty table gets a
        // whole-table event instead.
        if (getRowCount() > 0) {
            fireTableChanged(new TableModelEvent(this, 0));
        } else {
            fireTableChanged(new TableModelEvent(this));
        }
        this.finishedBulkUpdate = false;
        fireStateChanged(new ChangeEvent(this));
    }

    public static ArrayList<ArrayList<Object>> getData(Object[][] array) {
        return convertToList(array);
    }

    public boolean isInBulkUpdate() {
        return inBulkUpdate;
    }

    /**
     * Return true for one table changed event immediately after a bulk update.
     * This allows a consumer to avoid processing table changed events caused by
     * a bulk update, and process a more accurate table data changed event from
     * TableChangedEvent. In all other cases, a listener will not have a way to
     * determine what to do when a TableChangedEvent arrives - it may be a
     * fragment of a bulk update or it could be a real data model update.
     * 
     * @return true only if this is the first call immediately after a bulk
     *         update.
     */
    boolean isFinishedBulkUpdate() {
        return finishedBulkUpdate;
    }

    /*
     * ****************************************************************
     * Attached Data Support
     * ****************************************************************
     */

    /**
     * 
     * @param row
     * @return attached data, if any
     */
    public Object getAttachedDataAt(int row) {
        if (attachedData == null) {
            return null;
        }
        return attachedData.get(row);
    }

    public void setAttachedDataAt(int row, Object attached) {
        // Attached data is allocated lazily at full row count. Storing null before any exists
        // allocates nothing.
        if (attachedData == null) {
            if (attached == null) {
                return;
            }

            attachedData = new ArrayList<Object>(getRowCount());
            setListSize(attachedData, getRowCount());
        }

        attachedData.set(row, attached);
    }

    public void putColumnAccumulator(Object columnIdentifier,
            Accumulator accumulator) {
        if (accumulators == null) {
            accumulators = new java.util.Hashtable<Object, Accumulator>();
        }
        if (accumulator == null) {
            accumulators.remove(columnIdentifier);
        } else {
            accumulators.put(columnIdentifier, accumulator);
        }
        updateColumnAccumulators();
    }

    public Accumulator getColumnAccumulator(Object columnIdentifier) {
        if (accumulators == null) {
            return null;
        }
        return accumulators.get(columnIdentifier);
    }

    /**
     * Rebuilds the per-column array by identifier equality. Identifiers that match no current
     * column are removed from the map, so an accumulator registered before its column exists is
     * dropped at once. With duplicate identifiers only the first matching column gets the
     * accumulator.
     */
    private void updateColumnAccumulators() {
        if (accumulators == null) {
            return;
        }
        int cols = getColumnCount();
        Accumulator[] newAccumulators = new Accumulator[cols];
        List<Object> removedAccumulators = new LinkedList<Object>();
        for (Map.Entry<Object, Accumulator> entry : accumulators.entrySet()) {
            Object accumulatorIdentifier = entry.getKey();
            Accumulator accumulator = entry.getValue();
            boolean found = false;
            for (int i = 0; i < cols && !found; i++) {
                Object columnIdentifier = columnIdentifiers.get(i);
                if (accumulatorIdentifier.equals(columnIdentifier)) {
                    found = true;
                    newAccumulators[i] = accumulator;
                }
            }
            if (!found) {
                removedAccumulators.add(accumulatorIdentifier);
            }
        }
        for (Object removed : removedAccumulators) {
            accumulators.remove(removed);
        }
        this.columnAccumulators = newAccumulators;
    }

    /*
     * ****************************************************************
     * List and data restructuring
     * ****************************************************************
     */
    static <T> void setListSize(ArrayList<T> list, int size) {
        // Pads with nulls or truncates from the end, keeping the same list object. Example: size 2
        // set to 4 appends two nulls.
        list.ensureCapacity(size);
        while (list.size() < size) {
            list.add(null);
        }
        while (list.size() > size) {
            list.remove(list.size() - 1);
        }
    }

    private void justifyRows(int from, int to) {
        for (int i = from; i < to; i++) {
            if (data.get(i) == null) {
                data.set(i, new ArrayList<Object>());
            }

            setListSize(data.get(i), getColumnCount());
        }
    }

    /**
     * Ensures that the new rows have the correct number of columns. This is
     * accomplished by using <code>setListSize</code>, which truncates rows
     * which are too long, and pads with <code>null</code> values if rows are
     * too short. Also sends out a <code>tableChanged</code> notification to
     * all the listeners.
     * 
     * @param e
     *            the change in the data
     */
    public void newRowsAdded(TableModelEvent e) {
        justifyRows(e.getFirstRow(), e.getLastRow() + 1);
        fireTableChanged(e);
    }

    /**
     * Sets the number of rows in the model. If the new size is greater than the
     * current size, new rows are added to the end of the model If the new size
     * is less than the current size, all rows at index <code>rowCount</code>
     * and greater are discarded.
     */
    public void setRowCount(int rowCount) {
        // Example: 5 rows set to 3 drops rows 3 and 4 and reports them deleted. Setting 3 back to
        // 5 adds two rows as wide as the column count. An unchanged count fires nothing.
        int old = getRowCount();

        if (old == rowCount) {
            return;
        }

        setListSize(data, rowCount);
        if (attachedData != null) {
            setListSize(attachedData, rowCount);
        }
        if (rowCount <= old) {
            fireTableRowsDeleted(rowCount, old - 1);
        } else {
            justifyRows(old, rowCount);
            fireTableRowsInserted(old, rowCount - 1);
        }
    }

    /**
     * Adds a row to the end of the model. The new row will contain
     * <code>null</code> values unless <code>rowData</code> is specified. Notifies
     * all listeners that the row was added.
     * 
     * @param rowData
     *            optional data of the row being added
     */
    public void addRow(Object[] rowData) {
        addRow(convertToList(rowData));
    }

    private void addRowImpl(ArrayList<Object> rowData) {
        // insertRow stores rowData itself, padded to the column count, so beginAccumulators
        // rewrites cells of the stored row. The insert event has already fired with the raw
        // values.
        insertRow(getRowCount(), rowData);

        if (accumulators != null) {
            // Modifies row
            beginAccumulators(rowData);
        }
    }

    public void addRow(ArrayList<Object> rowData) {
        if ((this.uniqueKey != null) && (removedRows != null)) {
            List<Object> keyTuple = UniqueKey.generate(rowData, uniqueKey);
            AccumulatedRowData removedRow = removedRows.get(keyTuple);
            if (removedRow == null) {
                addRowImpl(rowData);
                return;
            }

            // This is a re-addition of an entry that already existed. In this
            // case, restore the accumulated fields from the previous incarnation.

            // Modifies row
            removedRow.restoreAccumulatedData(rowData);
            insertRow(getRowCount(), rowData);

            removedRows.remove(keyTuple);
            // The map is dropped once empty, so later calls skip key generation.
            if (removedRows.isEmpty()) {
                removedRows = null;
            }
        } else {
            addRowImpl(rowData);
        }
    }

    public boolean isAccumulating() {
        return accumulating;
    }

    public void setAccumulating(boolean b) {
        this.accumulating = b;
        if (isAccumulating()) {
            // Start accumulating again - prune this structure.
            removedRows = null;
        }
    }

    public boolean isColumnAccumulated(Object identifier) {
        return (this.accumulators != null) && (identifier != null)
                && this.accumulators.keySet().contains(identifier);
    }

    /**
     * True only if some accumulator key names a current column.
     */
    public boolean isColumnAccumulated() {
        if (this.accumulators == null) {
            return false;
        }

        boolean columnAccumulated = false;
        for (Object id : this.accumulators.keySet()) {
            if (this.columnIdentifiers.contains(id)) {
                columnAccumulated = true;
                break;
            }
        }

        return columnAccumulated;
    }

    /**
     * Each accumulated column gets a fresh accumulation object in place of the raw value. When
     * accumulation is paused the object stays empty and the raw value is discarded.
     */
    private void beginAccumulators(ArrayList<Object> rowData) {
        int len = rowData.size();
        for (int i = 0; i < len; i++) {
            Accumulator a = columnAccumulators[i];
            if (a != null) {
                Object accumulation = a.create();
                if (isAccumulating()) {
                    a.accumulate(accumulation, rowData.get(i), dataTimeMillis);
                }
                rowData.set(i, accumulation);
            }
        }
    }

    /**
     * The accumulation object from the old row is carried into the new row and fed the new raw
     * value, so the cell keeps its history across updates. A null old cell starts a fresh
     * accumulation.
     */
    private void updateAccumulators(ArrayList<Object> rowData,
            ArrayList<Object> newRowData) {
        int len = rowData.size();
        for (int i = 0; i < len; i++) {
            Accumulator a = columnAccumulators[i];
            if (a != null) {
                Object accumulation = rowData.get(i);
                if (accumulation == null) {
                    accumulation = a.create();
                }
                if (isAccumulating()) {
                    a.accumulate(accumulation, newRowData.get(i), dataTimeMillis);
                }
                newRowData.set(i, accumulation);
            }
        }
    }

    private void updateRow(int row, ArrayList<Object> newRowData) {
        if (accumulators != null) {
            // The old row must still be in data while its accumulations are read; the new list
            // replaces it only afterwards.
            updateAccumulators(data.get(row), newRowData);
        }
        data.set(row, newRowData);
    }

    private void setValueAtImpl(Object aValue, int row,
            int column) {
        ArrayList<Object> rowList = data.get(row);
        rowList.set(column, aValue);
        fireTableCellUpdated(row, column);
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        // In accumulated columns the value is fed into the cell's accumulation instead of being
        // stored. A null or empty-string cell counts as not yet started. Only creating the
        // accumulation fires a cell update event.
        if (accumulators != null) {
            Accumulator a = columnAccumulators[col];
            if (a != null) {
                Object accumulation = getValueAt(row, col);
                if ((accumulation == null)
                        || ((accumulation instanceof String) && (((String) accumulation)
                                .length() == 0))) {
                    accumulation = a.create();
                    setValueAtImpl(accumulation, row, col);
                }
                if (isAccumulating()) {
                    a.accumulate(accumulation, value, dataTimeMillis);
                }
            } else {
                setValueAtImpl(value, row, col);
            }
        } else {
            setValueAtImpl(value, row, col);
        }
    }

    void insertRowImpl(int row, ArrayList<Object> rowData) {
        data.add(row, rowData);
        if (attachedData != null) {
            attachedData.add(row, null);
        }
        justifyRows(row, row + 1);
        fireTableRowsInserted(row, row);
    }

    public void insertRow(int row, Object[] rowData) {
        insertRow(row, convertToList(rowData));
    }

    public void insertRow(int row, ArrayList<Object> rowData) {
        // Without attached data, a row index past the end appends. With attached data the index is
        // used as given.
        if (attachedData == null) {
            int index = -1;
            if (row >= getRowCount()) {
                index = getRowCount();
            } else {
                index = row;
            }
            insertRowImpl(index, rowData);
        } else {
            insertRow(row, rowData, null);
        }
    }

    public void insertRow(int row, Object[] rowData, Object attached) {
        insertRow(row, convertToList(rowData), attached);
    }

    public void insertRow(int row, ArrayList<Object> rowData, Object attached) {
        insertRowImpl(row, rowData);
        // insertRowImpl has already added a null slot for this row, so set fills that slot.
        setAttachedDataAt(row, attached);
    }

    private void removeRowImpl(int row) {
        // Attached data is removed first, so both lists have the same length when listeners run.
        if (attachedData != null) {
            attachedData.remove(row);
        }
        // lastRemovedRow is non-null only while the delete event is dispatched, so listeners can
        // read the removed row's contents.
        lastRemovedRow = data.remove(row);
        fireTableRowsDeleted(row, row);
        lastRemovedRow = null;
    }

    public void removeRow(int row) {
        // Snapshots are kept only while a key is set, accumulation is paused and some column is
        // accumulated. A later addRow with the same key tuple restores the saved accumulations.
        if ((this.uniqueKey != null) && !isAccumulating()
                && isColumnAccumulated()) {
            if (this.removedRows == null) {
                this.removedRows = new HashMap<List<Object>, AccumulatedRowData>();
            }
            ArrayList<Object> v = this.data.get(row);
            AccumulatedRowData removedRow = new AccumulatedRowData(v);
            this.removedRows.put(UniqueKey.generate(v, uniqueKey),
                    removedRow);
            removeRowImpl(row);
        } else {
            removeRowImpl(row);
        }
    }

    public List<Object> getLastRemovedRow() {
        return lastRemovedRow;
    }

    public void removeAllRows() {
        data.clear();
        attachedData = null;
        fireTableChanged(new TableModelEvent(this));
    }

    // These methods work on column identifiers

    /**
     * Replaces the current <code>columnIdentifiers</code> with the specified
     * <code>columnIdentifiers</code>.
     * 
     * @param columnIdentifiers
     *            the new <code>columnIdentifiers</code>
     */
    public void setColumnIdentifiers(ArrayList<Object> columnIdentifiers) {
        setData(data, columnIdentifiers);
    }

    /**
     * Equivalent to <code>setColumnIdentifiers(ArrayList)</code>.
     */
    public void setColumnIdentifiers(Object[] newIdentifiers) {
        setColumnIdentifiers(convertToList(newIdentifiers));
    }

    /**
     * Sets the number of columns in the model. If the new size is greater than
     * the current size, new columns are added to the end of the model with
     * <code>null</code> cell values. If the new size is less than the current
     * size, all columns at index <code>columnCount</code> and greater are
     * discarded. Note: this method sends a
     * <code>tableStructureChanged</code> notification.
     * 
     * @param columnCount
     *            the new number of columns in the model
     */
    public void setColumnCount(int columnCount) {
        // New identifiers are null, so their columns take AbstractTableModel's default names.
        setListSize(columnIdentifiers, columnCount);
        justifyRows(0, getRowCount());
        fireTableStructureChanged();
    }

    /**
     * Adds a column to the model. The new column will have the identifier
     * <code>columnName</code> and <code>null</code> cell values.
     * 
     * This method will send a <code>tableStructureChanged</code> notification
     * to its listeners.
     * 
     * @param columnName
     *            the identifier of the column being added
     */
    public void addColumn(Object columnName) {
        addColumn(columnName, (Object[]) null);
    }

    /**
     * Adds a column to the model. The new column will have the identifier
     * <code>columnName</code>, which may be <code>null</code>. The values in
     * <code>columnData</code> are stored, in order, directly into the rows of
     * the model. If <code>columnData</code> contains more items than there are
     * rows in the model, rows are added to hold them. If it contains fewer
     * items than there are rows, the remaining cells are <code>null</code>.
     * 
     * This method will send a <code>tableStructureChanged</code> notification
     * to all the listeners.
     * 
     * @param columnName
     *            the identifier of the column being added
     * @param columnData
     *            optional data of the column being added
     */
    public void addColumn(Object columnName, ArrayList<Object> columnData) {
        columnIdentifiers.add(columnName);

        if (columnData != null) {
            int columnSize = columnData.size();

            // Extra column values add null rows, which justifyRows then widens.
            if (columnSize > getRowCount()) {
                setListSize(data, columnSize);
                if (attachedData != null) {
                    setListSize(attachedData, columnSize);
                }
            }

            justifyRows(0, getRowCount());

            int newColumn = getColumnCount() - 1;
            for (int i = 0; i < columnSize; i++) {
                ArrayList<Object> row = data.get(i);
                // setValueAt might be overridden to determine changes
                // in the table cause the cell to be re-ordered and
                // so we must operate on the data list
                row.set(newColumn, columnData.get(i));
            }
        } else {
            justifyRows(0, getRowCount());
        }

        // Fire a column added event
        fireTableStructureChanged();
    }

    /** Equivalent to <code>addColumn(Object, ArrayList)</code>. */
    public void addColumn(Object columnName, Object[] columnData) {
        addColumn(columnName, convertToList(columnData));
    }

    /**
     * Returns the number of rows in this data table.
     * 
     * @return the number of rows in the model
     */
    public final int getRowCount() {
        return data.size();
    }

    public int getColumnCount() {
        return columnIdentifiers.size();
    }

    @Override
    public String getColumnName(int column) {
        Object id = null;
        // A null or missing identifier gets AbstractTableModel's spreadsheet-style name (A, B,
        // ...).
        if (column < columnIdentifiers.size()) {
            id = columnIdentifiers.get(column);
        }
        return id == null ? super.getColumnName(column) : id.toString();
    }

    public UniqueKey getUniqueKey() {
        return this.uniqueKey;
    }

    /**
     * Returns true regardless of parameter values.
     * 
     * @param row
     *            the row whose value is to be queried
     * @param column
     *            the column whose value is to be queried
     * @return true
     * @see #setValueAt
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        return true;
    }

    /**
     * Returns an attribute value for the cell at <I>row</I> and <I>column</I>.
     * 
     * @param row
     *            the row whose value is to be queried
     * @param column
     *            the column whose value is to be queried
     * @return the value Object at the specified cell
     * @exception IndexOutOfBoundsException
     *                if an invalid row or column was given
     */
    public Object getValueAt(int row, int column) {
        ArrayList<Object> rowList = data.get(row);
        return rowList.get(column);
    }
    
    public List<Object> getRow(int row) {
        ArrayList<Object> rowList = data.get(row);
        // The view is read-only, but later changes to the row still show through it.
        return Collections.unmodifiableList(rowList);
    }

    @Override
    public void fireTableStructureChanged() {
        updateColumnAccumulators();
        super.fireTableStructureChanged();
    }

    protected void fireStateChanged(ChangeEvent e) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                ((ChangeListener) listeners[i + 1]).stateChanged(e);
            }
        }
    }

    /**
     * Returns the class of the first non-null cell value in the specified
     * column, unwrapping <code>Wrapper</code> values. If there is none, the
     * superclass result is returned; a negative column yields
     * <code>Object.class</code>.
     * 
     * @param col
     *            index of column
     * @return the class of the column's values
     */
    @Override
    public Class getColumnClass(int col) {
        if (col < 0) {
            return Object.class;
        }

        Class columnClass = null;
        int rows = getRowCount();
        for (int i = 0; (columnClass == null) && (i < rows); i++) {
            Object value = getValueAt(i, col);
            if (value instanceof Wrapper) {
                value = ((Wrapper) value).get();
            }
            if (value != null) {
                columnClass = value.getClass();
            }
        }

        return columnClass == null ? super.getColumnClass(col) : columnClass;
    }

    public String getRowDump(int row) {
        StringBuilder buf = new StringBuilder();
        buf.append(Tables.getRowDump(this, row));
        buf.append(Strings.NEWLINE);
        buf.append("    attached: ");
        buf.append(Objects.toDebugString(getAttachedDataAt(row)));
        return buf.toString();
    }

    protected static ArrayList<Object> convertToList(Object[] anArray) {
        // Null stays null; the setData overloads then turn it into an empty list through
        // nonNullList.
        if (anArray == null) {
            return null;
        }
        ArrayList<Object> v = new ArrayList<Object>(anArray.length);
        for (int i = 0; i < anArray.length; i++) {
            v.add(anArray[i]);
        }
        return v;
    }

    protected static ArrayList<ArrayList<Object>> convertToList(Object[][] anArray) {
        if (anArray == null) {
            return null;
        }
        ArrayList<ArrayList<Object>> v = new ArrayList<ArrayList<Object>>(anArray.length);
        for (int i = 0; i < anArray.length; i++) {
            v.add(convertToList(anArray[i]));
        }
        return v;
    }

    private class AccumulatedRowData {
        ArrayList<Object> row;

        /**
         * Only accumulated cells are kept; the rest are nulled, so a restore never overwrites
         * fresh values in other columns.
         */
        AccumulatedRowData(ArrayList<Object> list) {
            row = new ArrayList<Object>(list);
            int cols = XTableModel.this.getColumnCount();
            for (int c = 0; c < cols; c++) {
                if (!XTableModel.this
                        .isColumnAccumulated(XTableModel.this.columnIdentifiers
                                .get(c))) {
                    this.row.set(c, null);
                }
            }
        }

        ArrayList<Object> getRow() {
            return row;
        }

        void restoreAccumulatedData(ArrayList<Object> newRow) {
            int cols = XTableModel.this.getColumnCount();
            for (int c = 0; c < cols; c++) {
                if (XTableModel.this
                        .isColumnAccumulated(XTableModel.this.columnIdentifiers
                                .get(c))) {
                    Object v = this.row.get(c);
                    // A null snapshot cell leaves the new row's value as it is.
                    if (v != null) {
                        newRow.set(c, v);
                    }
                }
            }
        }

        @Override
        public String toString() {
            StringBuilder buf = new StringBuilder();
            buf.append(AccumulatedRowData.class.getName());
            buf.append("[row = ");
            buf.append(Objects.toString(this.row));
            buf.append(']');
            return buf.toString();
        }
    }
}
