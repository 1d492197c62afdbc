/*
 * Holds one record row as five unparsed strings. Because paytype is text, comparisons need string
 * codes such as "265" rather than numbers. num, price and createtime are not parsed either, so
 * formatting and arithmetic are left to whoever reads them.
 */
package com.melvebex.ccardpurse.domain;

//一条充值或消费记录，paytype：265支付宝 266银联 267会员
public class RecordsChongzhiDetail {
	private String paytype;
	private String createtime;
	private String num;
	private String title;
	private String price;
	public String getPaytype() {
		return paytype;
	}
	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
}
