/*
 * Tallies how often each distinct value was added, matching values by equals, and hands them back
 * ordered by tally. add and remove keep one counted entry per value and clear the sorted flag, and
 * getSortedArray re-sorts the list only when it has changed since its last sort.
 */
package com.fr.bitmap.color;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

public class CountedLinkedList<E>  {

    private boolean sorted = true; //是否排序

    //按出现次数降序排列
    private final Comparator<CountedItem<E>> comparator = new Comparator<CountedItem<E>>() {

        @Override
        public int compare(CountedItem<E> lhs, CountedItem<E> rhs) {
            // Comparing rhs to lhs reverses the natural order, so higher counts come first;
            // Collections.sort is stable, so entries with equal counts keep their insertion order.
            return Integer.valueOf(rhs.getCount()).compareTo(Integer.valueOf(lhs.getCount()));
        }
    };

    private LinkedList<CountedItem<E>> items = new LinkedList<>();

    public CountedItem<E> add(E item) {
        sorted = false;
        CountedItem<E> currentItem = get(item);
        if (currentItem != null) {
            currentItem.increment();
        } else {
            currentItem = new CountedItem<>(item);
            items.add(currentItem);
        }
        return currentItem;
    }

    /**
     * Returns the decremented entry, or null both when the value is absent and when its last
     * occurrence has just been dropped.
     */
    public CountedItem<E> remove(E item) {
        for (int i = 0; i < items.size(); i++) {
            CountedItem<E> listItem = items.get(i);
            if (listItem.getItem().equals(item)) {
                sorted = false;
                if (listItem.getCount() > 1) {
                    listItem.decrement();
                    return listItem;
                } else {
                    items.remove(i);
                    break;
                }
            }
        }
        return null;
    }

    /**
     * A linear scan, so each add costs time that grows with the number of distinct values held.
     */
    public CountedItem<E> get(E item) {
        Iterator<CountedItem<E>> iterator = items.iterator();
        while (iterator.hasNext()) {
            CountedItem<E> listItem = iterator.next();
            if (listItem.getItem().equals(item)) {
                return listItem;
            }
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    public CountedItem<E>[] getSortedArray() {
        if (!sorted) {
            Collections.sort(items, comparator);
            sorted = true;
        }
        return (CountedItem<E>[]) items.toArray(new CountedItem[items.size()]);
    }

}
