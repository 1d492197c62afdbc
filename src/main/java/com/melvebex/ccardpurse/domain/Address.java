package com.melvebex.ccardpurse.domain;

import java.io.Serializable;

/**
 * 收货地址：收货人、电话、地址
 */
public class Address implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uname;
	private String uphone;
	private String uaddress;

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUphone() {
		return uphone;
	}

	public void setUphone(String uphone) {
		this.uphone = uphone;
	}

	public String getUaddress() {
		return uaddress;
	}

	public void setUaddress(String uaddress) {
		this.uaddress = uaddress;
	}
}
