/*
 * Orders messages newest first by parsing their month strings as integers; a larger value sorts
 * earlier, and a non-numeric month throws.
 */
package com.melvebex.ccardpurse.Utils;

import com.melvebex.ccardpurse.domain.Message;

import java.util.Comparator;

public class Month4Comparator implements Comparator<Message> {
	@Override
	public int compare(Message lhs, Message rhs) {
		if (Integer.parseInt(lhs.getMonth()) > Integer.parseInt(rhs.getMonth())) {
			return -1;
		} else if (Integer.parseInt(lhs.getMonth()) < Integer.parseInt(rhs.getMonth())) {
			return 1;
		} else {
			return 0;
		}
	}
}
