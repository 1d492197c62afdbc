/*
 * Serializable bean for one shop service entry. It has string fields id, pic, title, price,
 * decrition, fuwuprice, fuwutitle, fuwupic, fuwudesc and fuwunotice, plus a zhuyi list of strings,
 * each with its own getter and setter.
 */
package com.melvebex.ccardpurse.domain;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so adding or removing fields changes the derived one and breaks
 * reading older serialized copies.
 */
public class S_shopService implements Serializable{
	private String id;
	private String pic;
	private String title;
	private String price;
	private String fuwuprice;
	private String fuwutitle;
	private String fuwupic;
	private String decrition;
	public String getDecrition() {
		return decrition;
	}
	public void setDecrition(String decrition) {
		this.decrition = decrition;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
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
	/**
	 * Reads fuwudesc, which is declared further down; field position in the source does not limit
	 * access within the class.
	 */
	public String getFuwudesc() {
		return fuwudesc;
	}
	public void setFuwudesc(String fuwudesc) {
		this.fuwudesc = fuwudesc;
	}
	private String fuwudesc;
	private String fuwunotice;
	/**
	 * Serializing this object also requires the stored list implementation to be serializable.
	 */
	private List<String> zhuyi;
	
	public List<String> getZhuyi() {
		return zhuyi;
	}
	public void setZhuyi(List<String> zhuyi) {
		this.zhuyi = zhuyi;
	}
	public String getFuwunotice() {
		return fuwunotice;
	}
	public void setFuwunotice(String fuwunotice) {
		this.fuwunotice = fuwunotice;
	}
	public String getFuwupic() {
		return fuwupic;
	}
	public void setFuwupic(String fuwupic) {
		this.fuwupic = fuwupic;
	}
	public String getFuwuprice() {
		return fuwuprice;
	}
	public void setFuwuprice(String fuwuprice) {
		this.fuwuprice = fuwuprice;
	}
	public String getFuwutitle() {
		return fuwutitle;
	}
	public void setFuwutitle(String fuwutitle) {
		this.fuwutitle = fuwutitle;
	}
	
}
