package com.melvebex.ccardpurse.domain;

/**
 * 会员交流列表中的一项；pics是用逗号分隔的图片相对路径
 */
public class CommunicationItem {
	private String id;
	private String headpic;
	private String username;
	private String liulanshu;// 浏览数
	private String pinglunshu;// 评论数
	private String createtime;// yyyy-MM-dd HH:mm:ss
	private String content;
	private String pics;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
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
	public String getLiulanshu() {
		return liulanshu;
	}
	public void setLiulanshu(String liulanshu) {
		this.liulanshu = liulanshu;
	}
	public String getPinglunshu() {
		return pinglunshu;
	}
	public void setPinglunshu(String pinglunshu) {
		this.pinglunshu = pinglunshu;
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
	public String getPics() {
		return pics;
	}
	public void setPics(String pics) {
		this.pics = pics;
	}
}
