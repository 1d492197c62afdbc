/*
 * One class serves two shapes of data: list data fills id, name, pic, adr and juli, while detail
 * data fills zan, cai, tel and description. An instance may therefore have only one group set and
 * the other fields null. Every field is an unparsed string, so juli, zan and cai need conversion
 * before any numeric use.
 */
package com.melvebex.ccardpurse.domain;

/**
 * 4S店：car_list列表中的一项（名称、地址、距离），car_details的info中的详情（赞、踩、电话、描述）
 */
public class S_shop {
	private String id;
	private String name;
	private String pic;
	private String adr;
	private String juli;
	private String zan;
	private String cai;
	private String tel;
	private String description;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getAdr() {
		return adr;
	}
	public void setAdr(String adr) {
		this.adr = adr;
	}
	public String getJuli() {
		return juli;
	}
	public void setJuli(String juli) {
		this.juli = juli;
	}
	public String getZan() {
		return zan;
	}
	public void setZan(String zan) {
		this.zan = zan;
	}
	public String getCai() {
		return cai;
	}
	public void setCai(String cai) {
		this.cai = cai;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
