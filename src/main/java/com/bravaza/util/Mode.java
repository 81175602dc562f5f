/*
 * Finds the most frequent element of a list by counting occurrences in a hash map and then taking
 * the element with the highest count.
 */
package com.bravaza.util;

import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Mode {

	private Mode() {

	}

	public static <T> T mode(List<T> values) {
		final Map<T, Integer> counts = Maps.newHashMap();

		for (T value : values) {
			Integer count = counts.get(value);
			counts.put(value, (count == null) ? 1 : (count + 1));
		}

		// Compares elements by their counts, so [a, b, b] returns b; an empty list makes
		// Collections.max throw NoSuchElementException.
		return Collections.max(values, new Comparator<T>() {

			@Override
			public int compare(T o1, T o2) {
				return counts.get(o1).compareTo(counts.get(o2));
			}
		});
	}

}
