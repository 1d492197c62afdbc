/*
 * Pairs a month label with that month's RecordsChongzhiDetail entries. The setter keeps the given
 * list by reference, and the list stays null until it is set.
 */
package com.melvebex.ccardpurse.domain;

import java.util.List;

//按月分组的充值/消费记录（money_record、buy_record）
public class RecordsChongzhi {
	private String month;
	private List<RecordsChongzhiDetail> info;
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public List<RecordsChongzhiDetail> getInfo() {
		return info;
	}
	public void setInfo(List<RecordsChongzhiDetail> info) {
		this.info = info;
	}
}
