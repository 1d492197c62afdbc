/*
 * Wraps a list of RecordsJifen with a getter and setter.
 */
package com.melvebex.ccardpurse.domain;

import java.util.List;

public class Point_Reward {
	private List<RecordsJifen> list;

	public List<RecordsJifen> getList() {
		return list;
	}

	public void setList(List<RecordsJifen> list) {
		this.list = list;
	}
	
}
