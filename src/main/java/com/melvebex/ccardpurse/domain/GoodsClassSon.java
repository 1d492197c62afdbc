package com.melvebex.ccardpurse.domain;

import java.io.Serializable;

/**
 * 商品子分类，pid为所属大类的id
 */
public class GoodsClassSon implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String pid;

	public GoodsClassSon() {
	}

	public GoodsClassSon(String id, String name, String pid) {
		this.id = id;
		this.name = name;
		this.pid = pid;
	}
}
