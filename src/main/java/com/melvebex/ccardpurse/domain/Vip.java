/*
 * Holds one leaderboard entry: headpic, username and price, all as strings. price stays text, so
 * ordering entries by amount would need it parsed first.
 */
package com.melvebex.ccardpurse.domain;

//排行榜中的会员：头像、用户名、累计金额
public class Vip {
	private String headpic;
	private String username;
	private String price;
	public String getHeadpic() {
		return headpic;
	}
	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
}
