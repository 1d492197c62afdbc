/*
 * Orders merchants by their distance field, smallest first, and returns 0 for equal distances; for
 * example, distances 100 and 250 put the 100 merchant ahead.
 */
package com.melvebex.ccardpurse.Utils;

import com.melvebex.ccardpurse.domain.Merchant;

import java.util.Comparator;

/**
 * 根据距离排序
 * 
 * @ClassName: SortComparator
 * 
 */
public class SortComparator implements Comparator<Merchant> {

	@Override
	public int compare(Merchant lhs, Merchant rhs) {
		return lhs.distance > rhs.distance ? 1 : lhs.distance < rhs.distance ? -1
				: 0;
	}
}
