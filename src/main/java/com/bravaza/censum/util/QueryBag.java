/*
 * Holds values under keys, several values to a key, in the order they were put.
 */
package com.bravaza.censum.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QueryBag<K, V> {

    private final Map<K, List<V>> bag = new LinkedHashMap<>();

    public void put(K key, V value) {
        bag.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    /**
     * An unknown key gives an empty iterator.
     */
    public Iterator<V> queriesForKey(K key) {
        return bag.getOrDefault(key, Collections.emptyList()).iterator();
    }
}
