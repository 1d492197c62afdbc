/*
 * Plain data holder with four String fields, each read and written through its own getter and
 * setter; all values, price included, are stored as unvalidated strings, so callers do any numeric
 * parsing.
 */
package com.melvebex.ccardpurse.domain;

public class WeddingMotorcade {
	private String zhaopian;
	private String chexing;
	private String cheshu;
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
	public String getCheshu() {
		return cheshu;
	}
	public void setCheshu(String cheshu) {
		this.cheshu = cheshu;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
}
