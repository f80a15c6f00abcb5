/*
 * Pins down the behaviour of the util helpers. This covers searching and traversing lists and
 * arrays, prefix matching, and insertion indexes in string or natural order. It also covers
 * multi-column row keys, value-equal pairs used as map keys, null-tolerant comparisons, and an
 * array with its own cursor. Each test builds small mutable lists and checks exact results.
 */
package org.raltatix.chime.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Rules of the util helpers that the table model, combo box filter, form and wizard rest on.
 */
class UtilRulesTest {

    private static List<Object> list(Object... items) {
        return new ArrayList<Object>(Arrays.asList(items));
    }

    private static ArrayList<Object> row(Object... values) {
        return new ArrayList<Object>(Arrays.asList(values));
    }

    @Test
    void linearSearchFindsFirstMatchOrMinusOne() {
        // STRVAL_EQ compares string forms, so the Integer 10 at index 0 matches "10" before the
        // String "10" at index 3 is reached.
        List<Object> items = list(10, "2", 2, "10");
        assertEquals(0, Lists.linearSearch(items, "10", Objects.STRVAL_EQ));
        // "2" at index 1 matches the Integer 2 first, by string form.
        assertEquals(1, Lists.linearSearch(items, 2, Objects.STRVAL_EQ));
        assertEquals(-1, Lists.linearSearch(items, "3", Objects.STRVAL_EQ));
        assertEquals(2, Lists.linearSearch(list(1, 3, 2), 2, Objects.CMP_EQ));

        ElementMatcher<String,Integer> byLength = new ElementMatcher<String,Integer>() {
            public boolean match(String element, Integer key) {
                return element.length() == key;
            }
        };
        String[] words = { "a", "bb", "cc" };
        assertEquals(1, A.linearSearch(words, 2, byLength));
        assertEquals(-1, A.linearSearch(words, 3, byLength));
        // A null array is searched as if it were empty and yields -1.
        assertEquals(-1, A.linearSearch((String[]) null, 2, byLength));
        assertEquals(2, A.linearSearch(new Object[] { "a", null, "b" }, "b"));
        // A null key is found at the position of the null element.
        assertEquals(1, A.linearSearch(new Object[] { "a", null, "b" }, null));
        try {
            // checkNullElement rejects an array holding a null element by throwing
            // NullPointerException.
            A.checkNullElement(new Object[] { "a", null });
            fail("null element accepted");
        } catch (NullPointerException expected) {
        }

        // Indexes are visited in the given order until the visitor returns true.
        final List<Object> visited = new ArrayList<Object>();
        // Visits z at index 2, then x at index 0, which returns true and stops the walk, so y is
        // never visited.
        Lists.traverseIndexes(new int[] { 2, 0, 1 }, list("x", "y", "z"),
                              new ElementVisitor<Object>() {
            public boolean visit(Object element) {
                visited.add(element);
                return element.equals("x");
            }
        });
        assertEquals(list("z", "x"), visited);
    }

    @Test
    void partialMatchesArePrefixesInStringOrderInANewList() {
        List<Object> sorted = list("a", "ab", "abc", "b");
        List<Object> matches = Sorting.getPartialMatches(sorted, "ab");
        assertEquals(list("ab", "abc"), matches);
        // The result is a new list: adding to it leaves the source list at four elements.
        matches.add("x");
        assertEquals(4, sorted.size());
        assertTrue(Sorting.getPartialMatches(sorted, "c").isEmpty());
        // Matching is case-sensitive, and an empty prefix yields no matches.
        assertTrue(Sorting.getPartialMatches(sorted, "A").isEmpty());
        assertTrue(Sorting.getPartialMatches(sorted, "").isEmpty());

        // A list in value order yields its matches in string order.
        assertEquals(list(2, 200, 21), Sorting.getPartialMatches(list(1, 2, 21, 30, 200), "2"));

        assertTrue(Sorting.isPartialMatch(sorted, "abc"));
        assertTrue(Sorting.isPartialMatch(sorted, "b"));
        // isPartialMatch is true when some element starts with the text, so "abcd" fails even
        // though "abc" is present.
        assertFalse(Sorting.isPartialMatch(sorted, "abcd"));
        assertFalse(Sorting.isPartialMatch(sorted, "c"));
        assertFalse(Sorting.isPartialMatch(sorted, ""));
    }

    @Test
    void insertionIndexesKeepTheListOrder() {
        // String order: "1" < "10" < "2".
        List<Object> byString = list(1, 10, 2);
        // "3" sorts after "2" as a string, so it goes at the end, index 3. The key "10" equals the
        // element at index 1 and gets that index.
        assertEquals(3, Sorting.getInsertionIndex(byString, 3));
        assertEquals(1, Sorting.getInsertionIndex(byString, "10"));
        assertEquals(0, Sorting.getInsertionIndex(byString, 0));
        // "11" falls between "10" and "2" in string order, so its insertion index is 2.
        assertEquals(2, Sorting.getStringInsertionIndex(byString, "11"));
        assertEquals(3, Sorting.getStringInsertionIndex(byString, "3"));

        List<Object> byValue = list(1, 2, 10);
        // In natural order, 3 falls between 2 and 10, so its index is 2; the key 11 exceeds every
        // element and gets index 3.
        assertEquals(2, Sorting.getComparableInsertionIndex(byValue, 3));
        assertEquals(3, Sorting.getComparableInsertionIndex(byValue, 11));
        assertEquals(0, Sorting.getComparableInsertionIndex(byValue, 0));
    }

    @Test
    void uniqueKeyOrdersComparesAndGeneratesByKeyFields() {
        // The key uses column 2 first, then column 0.
        UniqueKey key = new UniqueKey(2, 0);
        ArrayList<ArrayList<Object>> rows = new ArrayList<ArrayList<Object>>();
        rows.add(row("b", "x", 2));
        rows.add(row("a", "y", 2));
        rows.add(row("c", "z", 1));
        rows.add(row("a", "w", 1));

        // Sorted by column 2, then column 0; the rows stay where they are.
        assertArrayEquals(new int[] { 3, 2, 1, 0 }, UniqueKey.getSortedIndexes(key, rows));
        assertEquals("b", rows.get(0).get(0));
        assertEquals(0, UniqueKey.getSortedIndexes(key, new ArrayList<ArrayList<Object>>()).length);

        // Both rows hold 2 in column 2, so column 0 decides: "b" after "a".
        assertTrue(key.compareRecords(rows.get(0), rows.get(1)) > 0);
        assertTrue(key.compareRecords(rows.get(3), rows.get(2)) < 0);
        // Column 1 is not a key field, so "other" and "w" do not affect the result.
        assertEquals(0, key.compareRecords(row("a", "other", 1), rows.get(3)));
        assertEquals(2, key.getFieldCount());
        assertEquals(0, new UniqueKey().getFieldCount());

        // Tuples of the key fields, in key order, that find a row again by value.
        assertEquals(list(2, "b"), UniqueKey.generate(rows.get(0), key));
        Map<List<Object>, String> removed = new HashMap<List<Object>, String>();
        removed.put(UniqueKey.generate(rows.get(3), key), "saved");
        // A new row with the same key values finds the entry stored under the old row's key,
        // whatever its other columns hold.
        assertEquals("saved", removed.get(UniqueKey.generate(row("a", "new", 1), key)));
        assertNull(removed.get(UniqueKey.generate(rows.get(1), key)));
    }

    @Test
    void pairsAreEqualByValueAndWorkAsMapKeys() {
        Pair<Object,Object> key = new Pair<Object,Object>(UtilRulesTest.class, "SPECIFIED");
        Map<Object,Object> properties = new HashMap<Object,Object>();
        // Pairs nest: the outer key pairs a class-and-name key with an item-and-name pair.
        properties.put(new Pair<Object,Object>(key, new Pair<Object,Object>("item", "Size")), 1);
        properties.put(new Pair<Object,Object>(key, new Pair<Object,Object>(null, null)), 2);

        assertEquals(1, properties.get(new Pair<Object,Object>(
            new Pair<Object,Object>(UtilRulesTest.class, "SPECIFIED"),
            new Pair<Object,Object>("item", "Size"))));
        assertEquals(2, properties.get(new Pair<Object,Object>(key, new Pair<Object,Object>(null, null))));
        // A pair matches only when both members are equal, so ("item", null) differs from (null,
        // null) and from ("item", "Size").
        assertNull(properties.get(new Pair<Object,Object>(key, new Pair<Object,Object>("item", null))));
        // Member order matters, and a pair never equals a bare non-pair value.
        assertNotEquals(new Pair<Object,Object>("a", "b"), new Pair<Object,Object>("b", "a"));
        assertNotEquals(new Pair<Object,Object>("a", "b"), "a");
        assertEquals("(true, null)", new Pair<Boolean,Integer>(true, null).toString());
    }

    @Test
    void nullSafeComparisons() {
        assertTrue(Strings.equals(null, null));
        assertFalse(Strings.equals(null, ""));
        assertFalse(Strings.equals("a", null));
        assertTrue(Strings.equals("a", "a"));

        // emptyEquals treats null and "" as the same value, but whitespace is not empty.
        assertTrue(Strings.emptyEquals(null, ""));
        assertTrue(Strings.emptyEquals("", null));
        assertTrue(Strings.emptyEquals("a", "a"));
        assertFalse(Strings.emptyEquals(" ", ""));
        assertFalse(Strings.emptyEquals(null, "a"));

        // Null never matches, not even null.
        assertTrue(Strings.nonNullEquals("Size", "Size"));
        // nonNullEquals is false whenever either side is null.
        assertFalse(Strings.nonNullEquals(null, null));
        assertFalse(Strings.nonNullEquals("Size", null));

        assertTrue(Strings.empty(null));
        assertTrue(Strings.empty(""));
        assertFalse(Strings.empty(" "));

        assertTrue(Objects.equals(null, null));
        assertFalse(Objects.equals(null, 1));
        assertFalse(Objects.equals(1, null));
        assertTrue(Objects.equals(1, 1));

        // toString keeps null as null, while toDebugString turns it into the text "null".
        assertNull(Objects.toString(null));
        // Nested arrays are expanded into their elements, not printed as array identities.
        assertEquals("[a, [1, 2]]", Objects.toString(new Object[] { "a", new String[] { "1", "2" } }));
        assertEquals("[a]", Objects.toString(list("a")));
        assertEquals("null", Objects.toDebugString(null));
        // stringCompare compares string forms: 12 equals "12", and "12" sorts before "2".
        assertEquals(0, Objects.stringCompare(12, "12"));
        assertTrue(Objects.stringCompare(12, "2") < 0);
        // STRVAL_CMP compares by string form, while CMP uses natural order, so 12 against 2 goes
        // opposite ways.
        assertTrue(Objects.STRVAL_CMP.compare(12, 2) < 0);
        assertTrue(Objects.CMP.compare(12, 2) > 0);
    }

    @Test
    void indexedArrayCursorIsIndependentOfRandomAccess() {
        // The array has a cursor for next that starts at 0.
        IndexedArray<String> a = new IndexedArray<String>(new String[] { "a", "b", "c" });
        assertEquals(0, a.getIndex());
        assertEquals("a", a.next());
        // Random access with get does not move the cursor, which stays at 1 after a single next.
        assertEquals("c", a.get(2));
        assertEquals(1, a.getIndex());
        assertEquals("b", a.next());
        assertEquals("c", a.next());
        assertFalse(a.hasNext());

        // setIndex moves the cursor back, so next returns "b" again and hasNext turns true.
        a.setIndex(1);
        assertTrue(a.hasNext());
        assertEquals("b", a.next());
        assertEquals(3, a.length());
    }
}
