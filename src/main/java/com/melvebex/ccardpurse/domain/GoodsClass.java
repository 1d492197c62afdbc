package com.melvebex.ccardpurse.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 商城的商品大类（汽车周边、海外代购、跳蚤市场），son为它的子分类
 */
public class GoodsClass implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public List<GoodsClassSon> son;

	public GoodsClass() {
	}

	public GoodsClass(String id, String name, List<GoodsClassSon> son) {
		this.id = id;
		this.name = name;
		this.son = son;
	}
}
