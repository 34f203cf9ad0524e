/*
 * Tests UntypedList, UntypedMap and UntypedSet, and the immutable EmptyList and EmptyMap:
 * index-checked slicing and removal, stable sorting, search through a chosen comparer and
 * equality, null entries, and refusal to change the empty collections. listOf builds a list sized
 * to its items.
 */
package com.sap.xscript.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UntypedCollectionsTest {

    private static UntypedList listOf(Object... items) {
        UntypedList list = new UntypedList(items.length);
        for (Object item : items) {
            list.add(item);
        }
        return list;
    }

    @Test
    public void listAddsSlicesInsertsRemovesSortsAndSearches() {
        UntypedList list = listOf("b", "A", "a", "c");
        assertEquals("A", list.get(1));
        // slice clamps an end past the length: slice(1, 10) of four items gives [A,a,c], and
        // slice(0, 2) of that gives [A,a].
        assertEquals("[A,a]", list.slice(1, 10).slice(0, 2).toString());

        list.insertAll(1, listOf("x", "y"));
        assertEquals("[b,x,y,A,a,c]", list.toString());
        // The end index is exclusive: indices 1 and 2 (x and y) are removed.
        list.removeRange(1, 3);
        assertEquals("[b,A,a,c]", list.toString());
        // Unlike slice, removeRange does not clamp an end past the length, and slice refuses a
        // start after its end.
        assertThrows(ListIndexException.class, () -> listOf("a").removeRange(0, 2));
        assertThrows(ListIndexException.class, () -> listOf(1, 2, 3, 4, 5).slice(2, 1));

        // Ignoring case, "A" and "a" are equal: the stable sort keeps them in their order.
        list.sortWith(StringComparer.getIgnoreCase());
        assertEquals("[A,a,b,c]", list.toString());

        // With case ignored, indexOf("B") finds "b" at 2, and lastIndexOf("a") gives 1, the later
        // of "A" and "a". A search from index 2 sees only b and c, so it gives -1.
        list.use(StringComparer.getIgnoreCase(), StringEquality.getIgnoreCase());
        assertEquals(2, list.indexOf("B"));
        assertEquals(1, list.lastIndexOf("a"));
        assertEquals(-1, list.indexOf("a", 2));

        assertEquals("[1,null,true]", listOf(1, null, true).toString());
        assertThrows(ListIndexException.class, () -> list.get(4));
        assertThrows(EmptyListException.class, () -> new UntypedList(0).pop());

        UntypedList pushed = new UntypedList(0);
        // push and unshift return the list's new length.
        assertEquals(1, pushed.push(1));
        assertEquals(2, pushed.unshift(0));
    }

    @Test
    public void mapAndSetKeepEntriesAndNull() {
        UntypedMap map = new UntypedMap(-1);
        map.set("k", 1);
        map.set("n", null);
        // entries() lists keys and values alternately, so two entries give a length of 4 and
        // get(1) is the value for the key at get(0).
        assertEquals(4, map.entries().length());
        assertEquals(map.get(map.entries().get(0)), map.entries().get(1));
        // delete reports whether a key was removed, so a second delete of the same key gives
        // false.
        assertTrue(map.delete("n"));
        assertFalse(map.delete("n"));
        assertEquals("{k:1}", map.toString());

        UntypedSet set = new UntypedSet(2);
        set.add("a");
        // null is kept as a member and counts toward size. The expected text lists null before "a"
        // even though null was added second.
        set.add(null);
        assertTrue(set.has(null));
        assertEquals(1, set.size());
        assertEquals("[null,a]", set.toString());
        assertTrue(set.delete(null));
        assertFalse(set.has(null));
        assertFalse(set.delete(null));
        assertTrue(set.has("a"));
    }

    @Test
    public void emptyListRefusesChanges() {
        EmptyList empty = new EmptyList();
        assertThrows(ImmutableException.class, () -> empty.add("a"));
        assertThrows(ImmutableException.class, () -> empty.set(0, "a"));
        // Sorting is refused too, even though the list has nothing to reorder.
        assertThrows(ImmutableException.class, () -> empty.sortWith(StringComparer.getIgnoreCase()));
        assertEquals(0, empty.length());
        assertThrows(ImmutableException.class, () -> new EmptyMap().set("k", "v"));
    }
}
