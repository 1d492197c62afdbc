/*
 * Carries one order row as plain strings: an id, a title, a price and a status. Each is set and
 * read on its own, with no checks or conversion between them.
 */
package com.melvebex.ccardpurse.domain;

//订单（orderlist）
public class Order {
	private String id;
	private String title;
	private String price;
	private String status;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
