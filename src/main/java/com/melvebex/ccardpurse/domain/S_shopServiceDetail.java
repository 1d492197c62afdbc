/*
 * Bean holding two strings, shuoming and zhuyishixiang, with a getter and setter each.
 */
package com.melvebex.ccardpurse.domain;

public class S_shopServiceDetail {
	private String shuoming;
	public String getShuoming() {
		return shuoming;
	}
	public void setShuoming(String shuoming) {
		this.shuoming = shuoming;
	}
	public String getZhuyishixiang() {
		return zhuyishixiang;
	}
	public void setZhuyishixiang(String zhuyishixiang) {
		this.zhuyishixiang = zhuyishixiang;
	}
	private String zhuyishixiang;
	
}
