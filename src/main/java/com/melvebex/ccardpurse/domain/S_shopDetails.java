/*
 * Groups a shop's info list of S_shop with its fuwu list of S_shopService, each behind a getter
 * and setter.
 */
package com.melvebex.ccardpurse.domain;

import java.util.List;

public class S_shopDetails {
	private List<S_shop> info;
	private List<S_shopService> fuwu;
	public List<S_shop> getInfo() {
		return info;
	}
	public void setInfo(List<S_shop> info) {
		this.info = info;
	}
	public List<S_shopService> getFuwu() {
		return fuwu;
	}
	public void setFuwu(List<S_shopService> fuwu) {
		this.fuwu = fuwu;
	}
	
}
