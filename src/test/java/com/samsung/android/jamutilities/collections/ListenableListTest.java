/*
 * Checks that a ListenableList wrapped around an ArrayList calls its listeners once for each call
 * that really alters the list. The change may come through the list itself, its iterators or a
 * sub-list. A second test checks that the iterator wrappers from CollectionUtils refuse every
 * change. The first test shares one listener and one counter field across its three phases, so its
 * expected totals add up from phase to phase.
 */
package com.samsung.android.jamutilities.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ListenableListTest {
    private int changes;
    private final ListenableList.OnChangeListener counter = () -> changes++;
    private final ListenableList<String> list = new ListenableList<>(new ArrayList<String>());

    @Test
    public void everyChangeReachesTheListeners() {
        list.addListener(counter);
        // Registering the same listener twice does not double the count: the eight changes below
        // add exactly 8.
        list.addListener(counter);
        list.add("a");
        list.add(0, "b");
        list.addAll(Arrays.asList("c", "d"));
        list.addAll(1, Arrays.asList("e"));
        list.set(0, "b");
        list.remove(0);
        // Removing an absent element, a removeAll of absent items and a retainAll that keeps
        // everything leave the list as it was and add nothing. The set(0, "b") above counts even
        // though it writes back the same value.
        list.remove("x");
        list.remove("a");
        list.removeAll(Arrays.asList("x"));
        list.retainAll(Arrays.asList("e", "c", "d"));
        list.retainAll(Arrays.asList("e", "c"));
        assertEquals(8, changes);
        assertEquals("[e, c]", Arrays.toString(list.toArray()));

        Iterator<String> iterator = list.iterator();
        iterator.next();
        iterator.remove();
        ListIterator<String> listIterator = list.listIterator(1);
        listIterator.add("f");
        listIterator.previous();
        listIterator.set("g");
        listIterator.remove();
        List<String> sub = list.subList(0, 1);
        sub.add("h");
        // The iterator remove, the listIterator add, set and remove, and the add through the
        // sub-list are five more changes, so 8 + 5 = 13. The sub-list add lands after "c", at
        // index 1.
        assertEquals(13, changes);
        assertEquals("[c, h]", Arrays.toString(list.toArray()));

        list.clear();
        list.clear();
        // The second clear finds the list already empty and is not counted. One removeListener
        // drops the listener even though it was added twice, so adding "i" is not counted.
        list.removeListener(counter);
        list.add("i");
        assertEquals(14, changes);
    }

    @Test
    public void unmodifiableIteratorsRefuseChanges() {
        List<String> source = new ArrayList<>(Arrays.asList("a", "b"));
        Iterator<String> iterator = CollectionUtils.unmodifiableIterator(source.iterator());
        assertEquals("a", iterator.next());
        ListIterator<String> listIterator = CollectionUtils.unmodifiableListIterator(source.listIterator(1));
        assertEquals("b", listIterator.next());
        assertEquals("b", listIterator.previous());
        // Reads pass through to the source list, and each of these writes must throw, leaving the
        // source unchanged as the last assertion checks.
        for (Runnable change : new Runnable[]{iterator::remove, () -> listIterator.add("c"),
                () -> listIterator.set("c"), listIterator::remove}) {
            try {
                change.run();
                fail();
            } catch (UnsupportedOperationException expected) {
            }
        }
        assertEquals("[a, b]", source.toString());
    }
}
