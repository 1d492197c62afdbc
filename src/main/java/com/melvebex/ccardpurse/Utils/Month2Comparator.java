package com.melvebex.ccardpurse.Utils;

import com.melvebex.ccardpurse.domain.RecordsChongzhi;

import java.util.Comparator;

public class Month2Comparator implements Comparator<RecordsChongzhi> {
	@Override
	public int compare(RecordsChongzhi lhs, RecordsChongzhi rhs) {
		// Sorts newest first by the month as a number without its dash, e.g. "2024-07" gives
		// 202407, so the year counts before the month.
		if (Integer.parseInt(lhs.getMonth().replace("-", "")) > Integer
				.parseInt(rhs.getMonth().replace("-", ""))) {
			return -1;
		} else if (Integer.parseInt(lhs.getMonth().replace("-", "")) < Integer
				.parseInt(rhs.getMonth().replace("-", ""))) {
			return 1;
		} else {
			return 0;
		}
	}
}
