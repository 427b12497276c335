/*
 * Orders friends by their sort letter, placing "#" after every other value and comparing the rest
 * as strings.
 */
package com.torleren.weijifen.util;

import com.torleren.weijifen.apply.entity.UserBean;

import java.util.Comparator;

public class PinyinComparator implements Comparator<UserBean.Friend> {

	@Override
	public int compare(UserBean.Friend o1, UserBean.Friend o2) {
		// For example, "B" against "#" gives -1, so B comes first. Two "#" values compare equal
		// through compareTo.
		if (o2.getSortLetters().equals("#") && !o1.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#") && !o2.getSortLetters().equals("#")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
		
	}

}
