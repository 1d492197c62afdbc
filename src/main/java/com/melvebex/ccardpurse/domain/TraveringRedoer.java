/*
 * Describes one trip post: who started it (id, headpic, username), the counters liulanshu and
 * pinglunshu, two timestamps, chufadi and mudidi, a description and a list of picture paths. The
 * counters and timestamps are strings, so incrementing a count or comparing times needs parsing
 * first. Nothing here keeps pinglunshu in step with any list of comments.
 */
package com.melvebex.ccardpurse.domain;

import java.util.List;

/**
 * 自驾游：发起人、出发地、目的地、出发时间、描述和图片（相对路径）
 */
public class TraveringRedoer {
	private String id;
	private String headpic;
	private String username;
	private String liulanshu;// 浏览数
	private String pinglunshu;// 评论数
	private String chufashijian;// yyyy-MM-dd HH:mm:ss
	private String createtime;// yyyy-MM-dd HH:mm:ss
	private String chufadi;
	private String mudidi;
	private String description;
	/**
	 * Null until set, so check it before iterating; the setter keeps the given list and its order.
	 */
	private List<String> pic;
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
	public String getChufashijian() {
		return chufashijian;
	}
	public void setChufashijian(String chufashijian) {
		this.chufashijian = chufashijian;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getChufadi() {
		return chufadi;
	}
	public void setChufadi(String chufadi) {
		this.chufadi = chufadi;
	}
	public String getMudidi() {
		return mudidi;
	}
	public void setMudidi(String mudidi) {
		this.mudidi = mudidi;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public List<String> getPic() {
		return pic;
	}
	public void setPic(List<String> pic) {
		this.pic = pic;
	}
}
