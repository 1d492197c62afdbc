package com.melvebex.ccardpurse.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.melvebex.ccardpurse.base.BasePager;

import java.util.List;

/**
 * 商城分类页的ViewPager适配器：每页是一个BasePager的根视图
 */
public class MyPageAdapter1 extends PagerAdapter {
	private List<BasePager> pagers;
	private Context context;

	public MyPageAdapter1(List<BasePager> pagers, Context context) {
		this.pagers = pagers;
		this.context = context;
	}

	@Override
	public int getCount() {
		return pagers.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pagers.get(position).getRootView();
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
