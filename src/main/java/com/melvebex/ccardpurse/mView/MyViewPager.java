/*
 * A ViewPager whose swipe paging can be switched off with setScanScroll(false). setCurrentItem
 * still works because only the two touch hooks check the flag.
 */
package com.melvebex.ccardpurse.mView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以关闭手指滑动的ViewPager（侧滑菜单打开时关闭滑动），setCurrentItem不受影响。
 */
public class MyViewPager extends ViewPager {

	private boolean isCanScroll = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param isCanScroll false时不响应滑动手势
	 */
	public void setScanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isCanScroll) {
			// Not intercepting here, and returning false from onTouchEvent, leaves touches to the
			// children and to ancestors, so the pager never starts a drag.
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isCanScroll) {
			return false;
		}
		return super.onTouchEvent(ev);
	}
}
