/*
 * Orders integer map entries for sorting: when both keys are nonzero, larger values come first and
 * equal values fall back to the smaller key; when either key is 0, only keys are compared, so key
 * 0 sorts before any positive key.
 */
package com.renmetia.pencilsketchportrait;

import java.util.Comparator;
import java.util.Map;

class EntryComparator implements Comparator<Map.Entry<Integer, Integer>> {
	public int compareEntries(Map.Entry<Integer, Integer> en1, Map.Entry<Integer, Integer> en2) {
		if (en1.getKey() != 0 && en2.getKey() != 0) {
			// For example, (1,5) against (2,9) gives 9-5=4, so (2,9) sorts first; (1,5) against
			// (3,5) gives 0 and falls back to 1-3, so (1,5) sorts first.
			return ((en2.getValue() - en1.getValue() != 0) ? en2.getValue() - en1.getValue() : en1.getKey() - en2.getKey());
		} else {
			return en1.getKey() - en2.getKey();
		}
	}

	public int compare(Map.Entry<Integer, Integer> o1, Map.Entry<Integer, Integer> o2) {
		return compareEntries(o1, o2);
	}

	EntryComparator(MainActivity activity) {
		this.activity = activity;
	}

	final MainActivity activity;
}
