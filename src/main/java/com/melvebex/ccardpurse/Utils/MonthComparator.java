package com.melvebex.ccardpurse.Utils;

import com.melvebex.ccardpurse.domain.RecordsChongzhi;

import java.util.Comparator;

/**
 * Orders records descending by the numeric month part of getMonth().
 */
public class MonthComparator implements Comparator<RecordsChongzhi> {

	@Override
	public int compare(RecordsChongzhi lhs, RecordsChongzhi rhs) {
		// Sorts newest month first by parsing month.substring(5), e.g. "2015-03" gives 3. Only the
		// month part is compared, so years are ignored.
		return Integer.parseInt(lhs.getMonth().substring(5)) > Integer.parseInt(rhs.getMonth().substring(5)) ? -1
				: Integer.parseInt(lhs.getMonth().substring(5)) < Integer
						.parseInt(rhs.getMonth().substring(5)) ? 1 : 0;
	}
}
