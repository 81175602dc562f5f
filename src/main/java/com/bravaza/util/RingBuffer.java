/*
 * Keeps the most recent numberOfElements items in a fixed-size list and overwrites the oldest once
 * it is full. values returns the items oldest first. add and values synchronize on the same lock.
 */
package com.bravaza.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RingBuffer<T> {

	public static final int DEFAULT_NUMBER_OF_ELEMENTS = 15;
	
	private final int numberOfElements;
	private final List<T> store;
	/**
	 * Slot that the next add writes to; once the buffer has wrapped, it also marks the oldest
	 * item.
	 */
	private int index;

	public RingBuffer() {
		this(DEFAULT_NUMBER_OF_ELEMENTS);
	}

	/**
	 * A capacity of zero makes next divide by zero on the first add.
	 */
	public RingBuffer(int numberOfElements) {
		this.numberOfElements = numberOfElements;
		this.store = new ArrayList<T>(numberOfElements);
		this.index = 0;
	}

	/**
	 * With capacity 3, adding a, b, c gives [a, b, c] and index 0; adding d then gives [d, b, c]
	 * and index 1.
	 */
	public synchronized void add(T t) {
		// once the buffer is full, overwrite the oldest element
		if (index < store.size()) {
			store.set(index, t);
		} else {
			store.add(index, t);
		}
		index = next(index);
	}

	private int next(int current) {
		return (current + 1) % numberOfElements;
	}

	public synchronized List<T> values() {
		if (store.isEmpty()) {
			return Collections.emptyList();
		}

		// True only before the buffer first fills, when stored order is already oldest first.
		if (index == store.size()) {
			return new ArrayList<T>(store);
		}

		List<T> values = new ArrayList<T>(numberOfElements);
		// Walks once round from index, so [d, b, c] with index 1 yields b, c, d.
		int i = index;
		do {
			T value = store.get(i);
			values.add(value);
			i = next(i);
		} while (i != index);
		return values;
	}

}
