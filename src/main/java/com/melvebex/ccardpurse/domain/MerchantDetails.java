package com.melvebex.ccardpurse.domain;

import java.util.List;

/**
 * 周边商户详情（neardetail的data）：图片、电话、名称、踩/赞数、地址、介绍和服务列表
 */
public class MerchantDetails {
	private String shoppic;
	private String shopphone;
	private String shoptitle;
	private String shopcai;
	private String shopzan;
	private String shopaddress;
	private String shopdesc;
	private List<S_shopService> fuwu;

	public String getShoppic() {
		return shoppic;
	}

	public void setShoppic(String shoppic) {
		this.shoppic = shoppic;
	}

	public String getShopphone() {
		return shopphone;
	}

	public void setShopphone(String shopphone) {
		this.shopphone = shopphone;
	}

	public String getShoptitle() {
		return shoptitle;
	}

	public void setShoptitle(String shoptitle) {
		this.shoptitle = shoptitle;
	}

	public String getShopcai() {
		return shopcai;
	}

	public void setShopcai(String shopcai) {
		this.shopcai = shopcai;
	}

	public String getShopzan() {
		return shopzan;
	}

	public void setShopzan(String shopzan) {
		this.shopzan = shopzan;
	}

	public String getShopaddress() {
		return shopaddress;
	}

	public void setShopaddress(String shopaddress) {
		this.shopaddress = shopaddress;
	}

	public String getShopdesc() {
		return shopdesc;
	}

	public void setShopdesc(String shopdesc) {
		this.shopdesc = shopdesc;
	}

	public List<S_shopService> getFuwu() {
		return fuwu;
	}

	public void setFuwu(List<S_shopService> fuwu) {
		this.fuwu = fuwu;
	}
}
