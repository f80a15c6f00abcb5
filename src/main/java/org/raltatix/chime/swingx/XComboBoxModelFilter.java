package org.raltatix.chime.swingx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.raltatix.chime.swingx.event.ListRemovalListener;
import org.raltatix.chime.util.InclusiveRange;
import org.raltatix.chime.util.Lists;
import org.raltatix.chime.util.Logging;
import org.raltatix.chime.util.MatchingResult;
import org.raltatix.chime.util.Objects;
import org.raltatix.chime.util.Reflection;
import org.raltatix.chime.util.Sorting;
import org.raltatix.chime.util.Strings;
import org.raltatix.chime.util.Translator;

/**
 * A filter class that provides a ComboBoxModel view over an
 * {@link XComboBoxModel}.  The list returned by {@link #getDisplayedItems()}
 * is the list of elements visible to the JComponent, while
 * <code>model.items</code> is the list of all elements.
 * {@link #getSize()} corresponds to the number of visible elements.
 * It supports two kinds of filtering: sorting and matching.
 * Sorting orders the elements based on their toString() method, or on
 * their natural ordering if listed by value.  Matching restricts the visible
 * elements to those whose text starts with the text typed by the user.
 */
public class XComboBoxModelFilter extends AbstractListModel
    implements MutableComboBoxModel, XListModel, ListDataListener,
    ListRemovalListener 
{
    /**
     * Fixed serialization id. The transient fields are not restored on deserialization and start
     * out null.
     */
    static final long serialVersionUID = 5878675057663899278L;

    static Logger logger =
        Logger.getLogger(XComboBoxModelFilter.class.getName());

    protected XComboBoxModel model;

    protected Object selectedObject;

    /**
     * Copy of model.items ordered by string value; null when not sorted.
     */
    protected List<Object> items; // sorted version
    /**
     * Elements matching matchingFilter; null when no matching filter is applied.
     */
    protected transient List<Object> matchingItems; // sorted or unsorted

    /**
     * Copy of model.items ordered by Objects.CMP; non-null only when both sorted and listed by
     * value.
     */
    protected List<Object> comparableItems; // if isListedByValue
    /**
     * Maps typed text to an item before searching.
     */
    protected transient Translator<String, Object> textTranslator;

    private boolean sorted;

    private boolean listedByValue;

    /**
     * Any negative value means no limit.
     */
    private int matchingLimit = -1; // -1 indicates no limit

    private transient String matchingFilter;

    transient boolean loadFlag;

    private transient List<InclusiveRange> removalRanges;

    public XComboBoxModelFilter(XComboBoxModel model) {
        setModel(model);
        removalRanges = new ArrayList<InclusiveRange>();
    }

    /**
     * Lists are copied, so edits to one filter do not show in the other, but this filter still
     * listens to the same model as the source. setModel runs before the copies and clears whatever
     * initFilter built from this filter's own flags.
     */
    public XComboBoxModelFilter(XComboBoxModelFilter source) {
        setModel(source.model);
        removalRanges = new ArrayList<InclusiveRange>();

        if (source.items != null) {
            items = new ArrayList<Object>(source.items);
        }
        if (source.matchingItems != null) {
            matchingItems = new ArrayList<Object>(source.matchingItems);
        }
        if (source.comparableItems != null) {
            comparableItems = new ArrayList<Object>(source.comparableItems);
        }

        sorted = source.sorted;
        listedByValue = source.listedByValue;
        matchingLimit = source.matchingLimit;
        matchingFilter = source.matchingFilter;

        if (source.textTranslator != null) {
            textTranslator =
                (Translator<String, Object>)
                    Reflection.copy(source.textTranslator);

            if (textTranslator == null) {
                // fall back to sharing the source's translator
                textTranslator = source.textTranslator;
            }
        }
    }

    public XComboBoxModel getModel() {
        return model;
    }

    /**
     * Rejects null. Detaches from the old model first so events are not received twice, then
     * rebuilds the sorted copies.
     */
    public void setModel(XComboBoxModel newModel) {
        if (newModel == null) {
            throw new NullPointerException("Cannot set a null model");
        }

        if (model != null) {
            model.removeListDataListener(this);
            model.removeListRemovalListener(this);
        }

        model = newModel;
        model.addListDataListener(this);
        model.addListRemovalListener(this);

        initFilter();
    }

    /**
     * Unsorted leaves every copy null, so getItems falls through to model.items.
     */
    private void initFilter() {
        items = null;
        matchingItems = null;
        comparableItems = null;

        if (isSorted()) {
            items = new ArrayList(model.items);
            Collections.sort(items, Objects.STRVAL_CMP);

            if (isListedByValue()) {
                comparableItems = listSortedByValue(model.items);
            }
        }
    }

    protected List<Object> getDisplayedItems() {
        // When Lists.empty reports the matching list empty, the full list is displayed.
        return Lists.empty(matchingItems) ? getItems() : matchingItems;
    }

    protected List<Object> getItems() {
        // Order of preference: value-sorted copy, then string-sorted copy, then the model's own
        // list.
        return comparableItems == null
                ? (items == null ? model.items : items) : comparableItems;
    }

    public void setSelectedItem(Object item) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("setSelectedItem(" + item + ")");
        }

        // Fires only when the selection changes; setting null over null fires nothing.
        if ((selectedObject != null && !selectedObject.equals(item)) ||
            selectedObject == null && item != null)
        {
            selectedObject = item;
            // An interval of -1, -1 reports a selection change rather than a content change.
            fireContentsChanged(this, -1, -1);
        }
    }

    public Object getSelectedItem() {
        return selectedObject;
    }

    public int getSize() {
        if (matchingItems == null) {
            return model.getSize();
        }

        return matchingItems.size();
    }

    /**
     * Returns null instead of throwing for an index outside the displayed list.
     */
    public Object getElementAt(int index) {
        List list = getDisplayedItems();
        if (index >= 0 && index < list.size()) {
            return list.get(index);
        }

        return null;
    }

    /**
     * A null list falls back to the model's own index.
     */
    private int indexOf(List<Object> list, Object item) {
        if (list == null) {
            return model.indexOf(item);
        }

        int index = -1;
        if (isSorted()) {
            if (isListedByValue()) {
                // comparableItems is ordered by value, not by string, so text can only be found by
                // a linear scan.
                if (item instanceof String) {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.fine("linear search");
                    }
                    index = Lists.linearSearch(list, item, Objects.STRVAL_EQ);
                } 
                else {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.fine("binary search");
                    }
                    // The matches are kept in string order.
                    index = Collections.binarySearch(list, item,
                        list == matchingItems ? Objects.STRVAL_CMP : Objects.CMP);
                }
            }
            else {
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("binary search");
                }
                index = Collections.binarySearch(list, item, Objects.STRVAL_CMP);
            }
        }
        else {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("linear search");
            }
            if (isListedByValue()) {
                if (item instanceof String) {
                    index = Lists.linearSearch(list, item, Objects.STRVAL_EQ);
                } else {
                    index = Lists.linearSearch(list, item, Objects.CMP_EQ);
                }
            }
            else {
                index = Lists.linearSearch(list, item, Objects.STRVAL_EQ);
            }
        }

        // binarySearch reports a miss as -(insertion point) - 1; every negative result becomes -1.
        if (index < 0) {
            index = -1;
        }

        return index;
    }

    /**
     * indexOf returns the index of the element in the displayed elements, not
     * the whole model.
     *
     * Returns -1 if the item is not found.  For a sorted list a binary search
     * is used, and a negative insertion point is also reported as -1.
     *
     * @param item Object
     * @return int
     */
    public int indexOf(Object item) {
        if (textTranslator != null && item instanceof String) {
            item = textTranslator.translate((String) item);
        }

        List list = getDisplayedItems();
        if (logger.isLoggable(Level.FINER)) {
            Logging.logIterable(logger, Level.FINER, list, "list");
        }

        int index = indexOf(list, item);

        if (logger.isLoggable(Level.FINE)) {
            logger.fine("indexOf(" + item + "): " + index);
        }

        return index;
    }

    /**
     * Same lookup as indexOf(Object), but over all items, ignoring any matching filter.
     */
    public int unfilteredIndexOf(Object item) {
        if (textTranslator != null && item instanceof String) {
            item = textTranslator.translate((String) item);
        }

        List list = getItems();
        if (logger.isLoggable(Level.FINER)) {
            Logging.logIterable(logger, Level.FINER, list, "unfiltered list");
        }

        int index = indexOf(list, item);

        if (logger.isLoggable(Level.FINE)) {
            logger.fine("unfilteredIndexOf(" + item + "): " + index);
        }

        return index;
    }

    // MutableComboBoxModel

    public void addElement(Object item) {
        model.addElement(item);
    }

    public void insertElementAt(Object item, int index) {
        // A position cannot be honored in a sorted list.
        if (isSorted()) {
            throw new IllegalStateException("Cannot insert element into sorted combo box.  Call addElement() instead.");
        }

        model.insertElementAt(item, index);
    }

    /**
     * The index refers to the displayed list, so the element is looked up there and removed from
     * the model by value.
     */
    public void removeElementAt(int index) {
        Object item = getElementAt(index);
        model.removeElement(item);
    }

    public void removeElement(Object item) {
        model.removeElement(item);
    }

    public void removeAllElements() {
        model.removeAllElements();
    }

    public boolean isSorted() {
        return sorted;
    }

    /**
     * Sets the sorted setting for the ComboBoxModelFilter.  If sort is true,
     * the elements are sorted by their string value, and additionally by
     * their natural ordering if listed by value.  If false, the sorted and
     * matching lists are discarded.
     */
    public void setSorted(boolean sort) {
        // Switching fires no list events; turning sorting off also drops any matching filter.
        logger.fine("setSorted(): " + sort);
        if (sort == sorted) {
            return;
        }

        if (sort) {
            items = new ArrayList(model.items);
            Collections.sort(items, Objects.STRVAL_CMP);
            if (listedByValue) {
                comparableItems = listSortedByValue(model.items);
            }
        }
        else {
            items = null;
            matchingItems = null;
            comparableItems = null;
        }

        sorted = sort;
    }

    public boolean isListedByValue() {
        return listedByValue;
    }

    public void setListedByValue(boolean byValue) {
        logger.fine("setListedByValue(): " + byValue);
        if (byValue == listedByValue) {
            return;
        }

        if (byValue) {
            if (isSorted()) {
                // Built from the string-sorted copy. When not sorted, only the flag changes.
                comparableItems = listSortedByValue(items);
            }
        }
        else {
            comparableItems = null;
        }

        listedByValue = byValue;
        // Every position may move, so the whole range is reported as changed.
        if (isSorted() && getSize() > 0) {
            fireContentsChanged(this, 0, getSize() - 1);
        }
    }

    public int getMatchingLimit() {
        return matchingLimit;
    }

    public void setMatchingLimit(int n) {
        matchingLimit = n;
    }

    public Translator<String, Object> getTextTranslator() {
        return textTranslator;
    }

    public void setTextTranslator(Translator<String, Object> translator) {
        textTranslator = translator;
    }

    /**
     * With a limit of 10, 11 matches exceed it and 10 do not.
     */
    protected boolean exceedsLimit(int n) {
        if (matchingLimit < 0) {
            return false;
        }

        return n > matchingLimit;
    }

    /**
     * Returns a new list and leaves the argument unchanged; elements must be comparable under
     * Objects.CMP.
     */
    private static List<Object> listSortedByValue(List<Object> list) {
        List<Object> sortedList = new ArrayList<Object>(list.size());
        sortedList.addAll(list);
        Collections.sort(sortedList, Objects.CMP);

        return sortedList;
    }

    /**
     * Applies matching filter based on partial match results.
     * Objects.stringCompare is used since this is mostly a UI method,
     * for which the string version is usually desired.
     */
    public MatchingResult applyMatchingFilter(String s) {
        // The range of the list shown now is taken before the lists are swapped, so the removal
        // event covers what listeners currently see.
        int firstIndex = 0;
        int lastIndex = -1;
        List<Object> list = getItems();
        if (matchingItems == null) {
            lastIndex = list.size() - 1;
        }
        else {
            lastIndex = matchingItems.size() - 1;
        }

        // Clears the selection in the underlying model.
        model.setSelectedItem(null);
        List<Object> matchingList;
        if (isSorted()) {
            matchingList = Sorting.getPartialMatches(list, s);
        } else {
            matchingList = new ArrayList(list.size());

            // Matching is a case-sensitive prefix test. An empty string matches nothing here and
            // yields NO_MATCH.
            if (!Strings.empty(s)) {
                for (Object item : list) {
                    if (item.toString().startsWith(s)) {
                        matchingList.add(item);
                    }
                }
                // Keeps the matches in the string order that the binary searches in
                // intervalRemovalPending rely on.
                Collections.sort(matchingList, Objects.STRVAL_CMP);
            }
        }

        int size = matchingList.size();
        MatchingResult result = null;

        // No match, too many matches, or a single exact match all leave no filter applied. With a
        // limit of 5, 6 matches give TOO_MANY_MATCH and the full list is shown again.
        if (size == 0) {
            result = MatchingResult.NO_MATCH;
        } else if (exceedsLimit(size)) {
            result = MatchingResult.TOO_MANY_MATCH;
        }else if (size == 1 &&
            Objects.stringCompare(matchingList.get(0), s) == 0)
        {
            result = MatchingResult.EXACT_MATCH;
        }

        if (result != null) {
            clearMatchingFilter();
            return result;
        }

        // The whole old list is reported removed, then the whole new list added.
        if (lastIndex >= 0) {
            fireIntervalRemoved(this, firstIndex, lastIndex);
        }

        matchingItems = matchingList;
        matchingFilter = s;
        lastIndex = matchingItems.size() - 1;
        fireIntervalAdded(this, firstIndex, lastIndex);

        return MatchingResult.MATCH;
    }

    /**
     * Returns true if the matching filter has been applied.
     */
    public boolean isMatchingFilter() {
        return matchingItems != null;
    }

    /**
     * Clears the matching filter if it has been applied.
     */
    public void clearMatchingFilter() {
        if (!isMatchingFilter()) {
            return;
        }

        // Events are fired before matchingItems is nulled, while the old size is still known.
        unsetList(matchingItems);
        matchingFilter = null;
        matchingItems = null;

        // Restores the same list getItems would return.
        if (isSorted()) {
            if (isListedByValue()) {
                setList(comparableItems);
            }
            else {
                setList(items);
            }
        }
        else {
            setList(model.items);
        }
    }

    /**
     * Empty text never matches when unsorted; when sorted the string-ordered copy is searched.
     */
    public boolean isPartialMatch(String s) {
        if (!isSorted()) {
            if (Strings.empty(s)) {
                return false;
            }

            for (Object item : model.items) {
                if (item.toString().startsWith(s)) {
                    return true;
                }
            }

            return false;
        }

        return Sorting.isPartialMatch(items, s);
    }

    protected void unsetList(List<Object> list) {
        int lastIndex = list.size() - 1;
        // No event is fired for an empty list, since its last index would be -1.
        if (lastIndex >= 0) {
            fireIntervalRemoved(this, 0, lastIndex);
        }
    }

    protected void setList(List<Object> list) {
        int lastIndex = list.size() - 1;
        if (lastIndex >= 0) {
            // Only fire events when the list is not empty
            fireIntervalAdded(this, 0, lastIndex);
        }
    }

    void contentsChanged() {
        fireContentsChanged(this, 0, getSize() - 1);
    }

    public void contentsChanged(ListDataEvent e) {
        // -1, -1 is a selection change and is passed on as one. Model indices do not map to sorted
        // or filtered positions, so any other change is reported over the whole range.
        if (e.getIndex0() == -1 && e.getIndex1() == -1) {
            fireContentsChanged(this, -1, -1);
        }
        else {
            fireContentsChanged(this, 0, getSize() - 1);
        }
    }

    // Notice the difficulty in handling an interval addition in a sorted list.
    // The added elements do not necessarily end up next to each other, so
    // each one is inserted and announced separately.
    public void intervalAdded(ListDataEvent e) {
        int first = e.getIndex0();
        int last = e.getIndex1();
        // Puts the bounds in ascending order.
        if (last < first) {
            int tmp = first;
            first = last;
            last = tmp;
        }

        // For the unsorted, unfiltered case, the interval is passed on
        // unaltered.
        if (!isSorted() && !isMatchingFilter()) {
            fireIntervalAdded(this, first, last);
        }
        else {
            for (int i = first; i <= last; i++) {
                // The model already holds the new elements at their model indices.
                Object item = model.items.get(i);
                int insertionIndex = i;

                if (isSorted()) {
                    insertionIndex = Sorting.getInsertionIndex(items, item);
                    items.add(insertionIndex, item);
                    if (isListedByValue())
                    {
                        insertionIndex =
                            Sorting.getComparableInsertionIndex(comparableItems, (Comparable) item);
                        comparableItems.add(insertionIndex, item);
                    }
                }

                if (isMatchingFilter()) {
                    String s = item.toString();
                    // A filter is only installed with non-empty text.
                    assert !Strings.empty(matchingFilter);
                    if (s.startsWith(matchingFilter)) {
                        insertionIndex =
                            Sorting.getStringInsertionIndex(matchingItems, s);

                        matchingItems.add(insertionIndex, item);
                    }
                    else {
                        continue;
                    }
                }

                // Each element is announced at the index last computed for it, one event per
                // element; one the matching filter hides is not announced.
                fireIntervalAdded(this, insertionIndex, insertionIndex);
            }
        }
    }

    // Notice the difficulty in handling an interval removal.  The model
    // contents are already removed, making it impossible to obtain and
    // remove the corresponding sorted element in items and
    // comparableItems.  Therefore, such removal indices are queued in
    // intervalRemovalPending and fired after the actual removal takes place.
    public void intervalRemoved(ListDataEvent e) {
        if (!isSorted() && !isMatchingFilter()) {
            fireIntervalRemoved(this, e.getIndex0(), e.getIndex1());
        }
        else {
            // Ranges fire in the order queued. Each index was taken after the earlier removals in
            // the same batch.
            for (InclusiveRange r : removalRanges) {
                fireIntervalRemoved(this, r.getFirst(), r.getLast());
            }

            removalRanges.clear();
        }
    }

    public void intervalRemovalPending(ListDataEvent e) {
        int first = e.getIndex0();
        int last = e.getIndex1();
        if (last < first) {
            int tmp = first;
            first = last;
            last = tmp;
        }

        // Without sorting or filtering, intervalRemoved passes the model's indices through
        // unchanged.
        if (!isSorted() && !isMatchingFilter()) {
            return;
        }

        // The whole model is being cleared.
        if (first == 0 && last == model.getSize() - 1) {
            // The range shown is taken before the lists are cleared.
            removalRanges.add(new InclusiveRange(0, getSize() - 1));
            if (isSorted()) {
                items.clear();
                if (isListedByValue()) {
                    comparableItems.clear();
                }
            }

            if (isMatchingFilter()) {
                matchingItems.clear();
            }
        }
        else {
            for (int i = first; i <= last; i++) {
                Object item = model.items.get(i);
                int removalIndex = i;

                if (isSorted()) {
                    // Assumes the element is present in items. Among elements with equal string
                    // values, any one of them may be removed.
                    removalIndex =
                        Collections.binarySearch(items, item, Objects.STRVAL_CMP);

                    items.remove(removalIndex);
                    if (isListedByValue()) {
                        removalIndex =
                            Collections.binarySearch(comparableItems, item, Objects.CMP);
                        comparableItems.remove(removalIndex);
                    }
                }

                if (isMatchingFilter()) {
                    int r =
                        Collections.binarySearch(matchingItems, item, Objects.STRVAL_CMP);
                    // The element may not be among the matches, so it is removed and announced
                    // only when found.
                    if (r >= 0) {
                        removalIndex = r;
                        matchingItems.remove(removalIndex);
                    }
                    else {
                        continue;
                    }
                }

                removalRanges.add(new InclusiveRange(removalIndex, removalIndex));
            }
        }
    }

    /**
     * Detaches from the model. The model reference is kept, so getModel still returns it
     * afterwards.
     */
    public void dispose() {
        items = null;
        comparableItems = null;
        matchingItems = null;

        model.removeListDataListener(this);
        model.removeListRemovalListener(this);
    }
}
