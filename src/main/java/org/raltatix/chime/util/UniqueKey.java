package org.raltatix.chime.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The key fields of table rows, given by their column positions. Rows are compared field by
 * field in key order, each field in its natural order.
 */
public class UniqueKey implements Serializable {

    static final long serialVersionUID = 4129867330547118362L;

    private final int[] fields;

    /** Constructs a key of the columns at the given positions, in comparison order. */
    public UniqueKey(int... fields) {
        this.fields = fields.clone();
    }

    public int getFieldCount() {
        return fields.length;
    }

    /**
     * Compares two rows by their key fields. Positive means b sorts before a.
     */
    public int compareRecords(ArrayList<Object> a, ArrayList<Object> b) {
        for (int i = 0; i < fields.length; i++) {
            int cmp = Objects.CMP.compare(a.get(fields[i]), b.get(fields[i]));
            if (cmp != 0) {
                return cmp;
            }
        }
        return 0;
    }

    /**
     * Returns the row positions ordered by key. The rows themselves are not reordered.
     */
    public static int[] getSortedIndexes(final UniqueKey key, final ArrayList<ArrayList<Object>> rows) {
        Integer[] order = new Integer[rows.size()];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        Arrays.sort(order, new Comparator<Integer>() {
            public int compare(Integer i, Integer j) {
                return key.compareRecords(rows.get(i), rows.get(j));
            }
        });
        int[] indexes = new int[order.length];
        for (int i = 0; i < order.length; i++) {
            indexes[i] = order[i];
        }
        return indexes;
    }

    /** Returns the row's key-field values, in key order. */
    public static List<Object> generate(ArrayList<Object> row, UniqueKey key) {
        List<Object> tuple = new ArrayList<Object>(key.fields.length);
        for (int i = 0; i < key.fields.length; i++) {
            tuple.add(row.get(key.fields[i]));
        }
        return tuple;
    }
}
