package com.melvebex.ccardpurse.domain;

//代驾司机团队的一项（driver_ranks接口）：照片、姓名、驾龄（年）、代驾次数
public class Driver {
	private String zhaopian;
	private String name;
	private String jialing;
	private String cishu;
	public String getZhaopian() {
		return zhaopian;
	}
	public void setZhaopian(String zhaopian) {
		this.zhaopian = zhaopian;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getJialing() {
		return jialing;
	}
	public void setJialing(String jialing) {
		this.jialing = jialing;
	}
	public String getCishu() {
		return cishu;
	}
	public void setCishu(String cishu) {
		this.cishu = cishu;
	}
}
