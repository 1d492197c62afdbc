/*
 * Keeps one entry as four unparsed strings. type is compared as text, and jifen is not converted,
 * so any arithmetic on the amount needs a conversion where it is used.
 */
package com.melvebex.ccardpurse.domain;

//一条积分记录，type为249时为扣减
public class RecordsJifenDetail {
	private String description;
	private String createtime;
	private String type;
	private String jifen;
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getJifen() {
		return jifen;
	}
	public void setJifen(String jifen) {
		this.jifen = jifen;
	}
}
