/*
 * A RelativeLayout whose touch input can be switched off for all of its children. While touchable
 * is false, it intercepts every event and consumes it in its own onTouchEvent.
 */
package com.melvebex.ccardpurse.mView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 可以屏蔽子控件触摸事件的RelativeLayout：setTouchable(false)时拦截并吃掉所有触摸事件。
 */
public class MyRelativeLayout extends RelativeLayout {

	private boolean touchable = true;

	public MyRelativeLayout(Context context) {
		super(context);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!touchable) {
			// Intercepting sends the rest of the gesture to this layout's onTouchEvent, which also
			// returns true here, so the events stop at this layout.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchable) {
			return true;
		}
		return super.onTouchEvent(event);
	}
}
