package com.melvebex.ccardpurse.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melvebex.ccardpurse.base.FragmentFactory;

/**
 * 附近页的ViewPager适配器：汽车、美食、酒店、KTV四个商户列表
 */
public class MyPageAdapter extends FragmentPagerAdapter {

	public MyPageAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return FragmentFactory.createFragment(position);
	}

	@Override
	public int getCount() {
		return 4;
	}
}
