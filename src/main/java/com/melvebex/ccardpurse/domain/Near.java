/*
 * Serializable bean for one nearby shop entry. It holds id, juli, shopaddress, shoplocation,
 * shoppic and shoptitle strings, each behind a plain getter and setter.
 */
package com.melvebex.ccardpurse.domain;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape and any field
 * change stops older serialized instances from being read.
 */
public class Near implements Serializable {
	private String id;
	private String juli;
	private String shopaddress;
	private String shoplocation;
	private String shoppic;
	private String shoptitle;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getJuli() {
		return juli;
	}
	public void setJuli(String juli) {
		this.juli = juli;
	}
	public String getShopaddress() {
		return shopaddress;
	}
	public void setShopaddress(String shopaddress) {
		this.shopaddress = shopaddress;
	}
	public String getShoplocation() {
		return shoplocation;
	}
	public void setShoplocation(String shoplocation) {
		this.shoplocation = shoplocation;
	}
	public String getShoppic() {
		return shoppic;
	}
	public void setShoppic(String shoppic) {
		this.shoppic = shoppic;
	}
	public String getShoptitle() {
		return shoptitle;
	}
	public void setShoptitle(String shoptitle) {
		this.shoptitle = shoptitle;
	}
	

	
}
