/*
 * Sorts CharLetter by its letter string: equal letters give 0, "@" sorts before every other
 * letter, "#" sorts after every other letter, and anything else follows String.compareTo.
 */
package com.talvatia.mgr.util;

import com.talvatia.mgr.callback.CharLetter;

import java.util.Comparator;

public class PinyinComparator implements Comparator<CharLetter> {
	@Override
	public int compare(CharLetter lhs, CharLetter rhs) {
		if (lhs.getLetter().equals(rhs.getLetter())) {
			return 0;
		} else if (lhs.getLetter().equals("@") || rhs.getLetter().equals("#")) {
			return -1;
		} else if (lhs.getLetter().equals("#") || rhs.getLetter().equals("@")) {
			return 1;
		} else {
			return lhs.getLetter().compareTo(rhs.getLetter());
		}
	}

}
