/*
 * Orders groups by their sort letter, placing "#" after every other value and comparing the rest
 * as strings.
 */
package com.torleren.weijifen.util;

import com.torleren.weijifen.apply.entity.GroupBean;

import java.util.Comparator;

public class PinyinComparator2 implements Comparator<GroupBean> {

	
	
	@Override
	public int compare(GroupBean o1, GroupBean o2) {
		// For example, "#" against "C" gives 1, so C comes first. Sort letters must be non-null
		// because equals is called on them.
		if (o2.getSortLetters().equals("#") && !o1.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#") && !o2.getSortLetters().equals("#")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}
