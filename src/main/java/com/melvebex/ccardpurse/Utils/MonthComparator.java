package com.melvebex.ccardpurse.Utils;

import com.melvebex.ccardpurse.domain.RecordsChongzhi;

import java.util.Comparator;

/**
 * Orders records descending by getMonth() read as a number without its dash.
 */
public class MonthComparator implements Comparator<RecordsChongzhi> {

	@Override
	public int compare(RecordsChongzhi lhs, RecordsChongzhi rhs) {
		// Sorts newest month first by the month without its dash, e.g. "2015-03" gives 201503, so
		// the year counts before the month.
		return Integer.parseInt(lhs.getMonth().replace("-", "")) > Integer.parseInt(rhs.getMonth().replace("-", "")) ? -1
				: Integer.parseInt(lhs.getMonth().replace("-", "")) < Integer
						.parseInt(rhs.getMonth().replace("-", "")) ? 1 : 0;
	}
}
