/*
 * Holds one car-rental listing entry as three plain strings: a photo reference, the model and the
 * daily price. They are filled through the setters and read back by the getters.
 */
package com.melvebex.ccardpurse.domain;

//汽车租赁列表中的一辆车：照片、车型、日租价格
public class Motorcade {
	private String zhaopian;
	private String chexing;
	private String price;
	public String getZhaopian() {
		return zhaopian;
	}
	public void setZhaopian(String zhaopian) {
		this.zhaopian = zhaopian;
	}
	public String getChexing() {
		return chexing;
	}
	public void setChexing(String chexing) {
		this.chexing = chexing;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
}
