package com.melvebex.ccardpurse.domain;

import java.util.List;

//按月分组的消息（message_list）
public class Message {
	private String month;
	private List<Des> des;
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public List<Des> getDes() {
		return des;
	}
	public void setDes(List<Des> des) {
		this.des = des;
	}
}
