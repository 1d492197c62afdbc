package com.melvebex.ccardpurse.domain;

import java.util.List;

/**
 * 会员交流详情：info是一条帖子（图片为列表）及其评论
 */
public class Communication1 {
	private Info info;
	public Info getInfo() {
		return info;
	}
	public void setInfo(Info info) {
		this.info = info;
	}

	public static class Info {
		private String headpic;
		private String username;
		private String liulanshu;
		private String pinglunshu;
		private String createtime;
		private String content;
		private List<String> pics;
		private List<TraveringPingLun> pinglun;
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
		public List<String> getPics() {
			return pics;
		}
		public void setPics(List<String> pics) {
			this.pics = pics;
		}
		public List<TraveringPingLun> getPinglun() {
			return pinglun;
		}
		public void setPinglun(List<TraveringPingLun> pinglun) {
			this.pinglun = pinglun;
		}
	}
}
