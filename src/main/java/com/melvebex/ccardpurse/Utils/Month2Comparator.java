package com.melvebex.ccardpurse.Utils;

import com.melvebex.ccardpurse.domain.RecordsChongzhi;

import java.util.Comparator;

public class Month2Comparator implements Comparator<RecordsChongzhi> {
	@Override
	public int compare(RecordsChongzhi lhs, RecordsChongzhi rhs) {
		// Sorts newest first by the number after the first five characters, e.g. "2024-07" gives
		// 7; the year is ignored.
		if (Integer.parseInt(lhs.getMonth().substring(5)) > Integer
				.parseInt(rhs.getMonth().substring(5))) {
			return -1;
		} else if (Integer.parseInt(lhs.getMonth().substring(5)) < Integer
				.parseInt(rhs.getMonth().substring(5))) {
			return 1;
		} else {
			return 0;
		}
	}
}
