/*
 * A read-only view of a collection that iterates it from last to first.
 */
package com.bravaza.censum.util;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Each call to iterator copies the wrapped collection into a new list and reverses it, so later
 * changes show in the next iterator but not in one already taken; size reads the wrapped
 * collection directly.
 */
public class ReverseCollection<E> extends AbstractCollection<E> {

    private final Collection<E> collection;

    public ReverseCollection(Collection<E> collection) {
        this.collection = collection;
    }

    @Override
    public Iterator<E> iterator() {
        List<E> reversed = new ArrayList<>(collection);
        Collections.reverse(reversed);
        // Wrapping the copy unmodifiable makes the iterator's remove throw, so the view cannot
        // alter anything.
        return Collections.unmodifiableList(reversed).iterator();
    }

    @Override
    public int size() {
        return collection.size();
    }
}
