/*
 * Groups one person's profile as six independent string fields: name, sex, mobile and the fields
 * shenfenzheng, chepinpai and goucheshijian. There are only getters and setters; no field is
 * validated, so any text, including null, passes through unchanged.
 */
package com.melvebex.ccardpurse.domain;

//个人资料（pople_information）
public class PersonInfo {
	private String name;
	private String sex;
	private String shenfenzheng;
	private String mobile;
	private String chepinpai;
	private String goucheshijian;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getShenfenzheng() {
		return shenfenzheng;
	}
	public void setShenfenzheng(String shenfenzheng) {
		this.shenfenzheng = shenfenzheng;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getChepinpai() {
		return chepinpai;
	}
	public void setChepinpai(String chepinpai) {
		this.chepinpai = chepinpai;
	}
	public String getGoucheshijian() {
		return goucheshijian;
	}
	public void setGoucheshijian(String goucheshijian) {
		this.goucheshijian = goucheshijian;
	}
}
