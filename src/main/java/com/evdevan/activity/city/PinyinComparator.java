/*
 * Orders SortModel entries by sort letter, with "@" first, "#" last and everything else by
 * String.compareTo.
 */
package com.evdevan.activity.city;

import java.util.Comparator;

/**
 * 按首字母排序："@"排最前，"#"排最后
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		String a = o1.getSortLetters();
		String b = o2.getSortLetters();
		if (a.equals(b)) {
			return 0;
		}
		// This check comes after the equality test, so two "@" or two "#" still compare equal.
		if (a.equals("@") || b.equals("#")) {
			return -1;
		}
		if (a.equals("#") || b.equals("@")) {
			return 1;
		}
		return a.compareTo(b);
	}
}
