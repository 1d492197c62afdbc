/*
 * Wraps a ranking response: result is a string flag and data is the list of Vip entries. Nothing
 * here sorts or checks the list, so its order is whatever was set.
 */
package com.melvebex.ccardpurse.domain;

import java.util.List;

//充值排行、消费排行接口的返回：result为"1"时data是排好序的会员
public class Rank {
	private String result;
	private List<Vip> data;
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public List<Vip> getData() {
		return data;
	}
	public void setData(List<Vip> data) {
		this.data = data;
	}
}
