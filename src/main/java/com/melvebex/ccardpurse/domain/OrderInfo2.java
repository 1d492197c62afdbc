/*
 * Stores one generated order as eight unparsed strings. It is Serializable so it can travel as an
 * Intent extra: PurchaseDetailFragmentActivity reads it back with getSerializableExtra under the
 * key "orderInfo" and shows every field on screen.
 */
package com.melvebex.ccardpurse.domain;

import java.io.Serializable;

/**
 * 生成的订单：商品、单价、数量、总价、代购商、下单时间和状态（"0"待付款，"1"已付款）
 */
public class OrderInfo2 implements Serializable {
	/**
	 * Fixed version id: a serialized copy is read back only by a class with the same id, so field
	 * changes must stay compatible with copies already passed in intents.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String price;
	private String num;
	/**
	 * Set independently of price and num; the class never computes it from them.
	 */
	private String total;
	private String daigoushang;
	private String status;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getDaigoushang() {
		return daigoushang;
	}

	public void setDaigoushang(String daigoushang) {
		this.daigoushang = daigoushang;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
