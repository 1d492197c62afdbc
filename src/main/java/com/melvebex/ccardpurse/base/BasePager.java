/*
 * Serves as the abstract base for a page hosted in StoreActivity. The constructor stores the
 * context and class id, takes the activity's FragmentManager and sliding menu, builds the root
 * view through the subclass's initView, then calls initData. getRootView hands that view to
 * whoever displays the page.
 */
package com.melvebex.ccardpurse.base;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.melvebex.ccardpurse.activity.StoreActivity;

public abstract class BasePager {
	public Context ct;
	private LayoutInflater inflater;
	private View view;
	public SlidingMenu sm;
	public String classid;
	public FragmentManager fragmentManager;
	public boolean isLoadSuccess=false;

	public BasePager(Context ctx,String classid) {
		ct = ctx;
		this.classid = classid;
		fragmentManager=((StoreActivity)ct).fragmentManager;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// initView and initData run inside this constructor, before the subclass's field
		// initializers and constructor body, so neither may rely on subclass fields being set.
		view = initView(inflater);
		//如果是StoreActivity，获取它的侧滑菜单，否则不获取
		if (ctx instanceof StoreActivity) {
			sm = ((StoreActivity) ctx).getSlidingMenu();

		}
		// 初始化数据
		initData();
	}

	public abstract View initView(LayoutInflater inflater);

	/**
	     * 初始化数据
	     */
	public abstract void initData();

	public View getRootView() {
		return view;
	}
}
