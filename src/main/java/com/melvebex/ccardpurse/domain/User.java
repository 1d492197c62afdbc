/*
 * Carries the member-centre fields headpic, jifen, mobile, username and money as strings. Because
 * jifen and money stay unparsed, they can be shown directly, but any arithmetic or comparison on a
 * balance needs a conversion first.
 */
package com.melvebex.ccardpurse.domain;

//会员中心的用户资料（pople_center接口）：头像、积分、手机号、用户名、账户资金
public class User {
	private String headpic;
	private String jifen;
	private String mobile;
	private String username;
	private String money;
	public String getHeadpic() {
		return headpic;
	}
	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
	public String getJifen() {
		return jifen;
	}
	public void setJifen(String jifen) {
		this.jifen = jifen;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
}
