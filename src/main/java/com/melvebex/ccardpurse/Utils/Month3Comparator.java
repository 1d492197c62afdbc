package com.melvebex.ccardpurse.Utils;

import com.melvebex.ccardpurse.domain.RecordsJifen;

import java.util.Comparator;

public class Month3Comparator implements Comparator<RecordsJifen> {
	@Override
	public int compare(RecordsJifen lhs, RecordsJifen rhs) {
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
