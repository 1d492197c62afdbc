/*
 * Groups one month's RecordsJifenDetail entries under its month label. Both fields are plain
 * references that stay null until set.
 */
package com.melvebex.ccardpurse.domain;

import java.util.List;

//按月分组的积分记录（jifenlist）
public class RecordsJifen {
	private String month;
	private List<RecordsJifenDetail> info;
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public List<RecordsJifenDetail> getInfo() {
		return info;
	}
	public void setInfo(List<RecordsJifenDetail> info) {
		this.info = info;
	}
}
