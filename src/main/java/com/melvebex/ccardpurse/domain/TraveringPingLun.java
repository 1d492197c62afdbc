/*
 * Holds one comment as four strings: username, headpic, createtime and content. createtime is
 * plain text in the pattern noted on its field, so sorting or date arithmetic needs it parsed
 * first.
 */
package com.melvebex.ccardpurse.domain;

/**
 * 评论：自驾游、会员交流和商品详情共用
 */
public class TraveringPingLun {
	private String username;
	private String headpic;
	private String createtime;// yyyy-MM-dd HH:mm:ss
	private String content;
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getHeadpic() {
		return headpic;
	}
	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
