/*
 * Holds one product: id, pic, name, classname, price, the fields daigoushang and daigouqudao, a
 * description, and a list of TraveringPingLun comments. Because list rows reuse this class, an
 * instance built from a list row may leave description and pinglun unset. Code reading pinglun
 * should therefore expect null. Every value except the comment list is an unparsed string.
 */
package com.melvebex.ccardpurse.domain;

import java.util.List;

/**
 * 商品详情（goodsinfo的data）；商城列表的每一行也用它
 */
public class ServiceDetails {
	private String id;
	private String pic;
	private String name;
	private String classname;
	private String price;
	private String daigoushang;
	private String daigouqudao;
	private String description;
	private List<TraveringPingLun> pinglun;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDaigoushang() {
		return daigoushang;
	}

	public void setDaigoushang(String daigoushang) {
		this.daigoushang = daigoushang;
	}

	public String getDaigouqudao() {
		return daigouqudao;
	}

	public void setDaigouqudao(String daigouqudao) {
		this.daigouqudao = daigouqudao;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<TraveringPingLun> getPinglun() {
		return pinglun;
	}

	public void setPinglun(List<TraveringPingLun> pinglun) {
		this.pinglun = pinglun;
	}
}
