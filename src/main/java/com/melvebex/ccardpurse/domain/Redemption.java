/*
 * Describes one redeemable gift through id, pic, name, description and its jifen cost. All are
 * held as unparsed strings, so checking whether a balance covers the cost needs a numeric
 * conversion elsewhere.
 */
package com.melvebex.ccardpurse.domain;

//积分商城的礼品（integral_mall）
public class Redemption {
	private String id;
	private String pic;
	private String name;
	private String description;
	private String jifen;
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
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getJifen() {
		return jifen;
	}
	public void setJifen(String jifen) {
		this.jifen = jifen;
	}
}
