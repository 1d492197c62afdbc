// Stand-in for the SlidingMenu library's SlidingMenu (com.jeremyfeinstein.slidingmenu.lib):
// a FrameLayout that takes over an activity's content view and shows a side menu beside it.
// Only the members the app calls are here. Touch dragging is left out (the app sets both touch
// modes to TOUCHMODE_NONE and opens/closes the menu from buttons), and the menu opens and closes
// at once, without the sliding animation, so fade and scroll scale are only kept.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** Menu on the right: the content moves left to reveal it. */
	public static final int RIGHT = 1;
	/** The menu cannot be dragged open or closed by touch. */
	public static final int TOUCHMODE_NONE = 2;
	/** attachToActivity wraps the activity's content view (the window decor stays). */
	public static final int SLIDING_CONTENT = 1;

	private int mode;
	private int touchModeAbove;
	private int touchModeBehind;
	private int behindWidth = ViewGroup.LayoutParams.MATCH_PARENT;
	private int shadowWidth;
	private boolean fadeEnabled;
	private float fadeDegree;
	private float behindScrollScale;

	private View menu;
	private View content;
	private final View shadow;
	private boolean menuShowing;

	public SlidingMenu(Context context) {
		super(context);
		shadow = new View(context);
		shadow.setVisibility(View.INVISIBLE);
		addView(shadow, new FrameLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		this.mode = mode;
		apply();
	}

	/** The view shown behind the content as the menu. */
	public void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		// Behind everything else.
		addView(menu, 0, new FrameLayout.LayoutParams(behindWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		apply();
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setTouchModeBehind(int mode) {
		touchModeBehind = mode;
	}

	/** Width of the menu in pixels; the content moves aside by this much when the menu shows. */
	public void setBehindWidth(int width) {
		behindWidth = width;
		apply();
	}

	/** Moves the activity's content view into this menu and puts this in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (getParent() != null) {
			throw new IllegalStateException("This SlidingMenu appears to already be attached");
		}
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View activityContent = contentParent.getChildAt(0);
		contentParent.removeView(activityContent);
		contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		content = activityContent;
		// Above the menu, below the shadow.
		addView(content, indexOfChild(shadow), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		apply();
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
		apply();
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		menuShowing = true;
		apply();
	}

	/** Shows the menu if the content is showing, otherwise shows the content. */
	public void toggle() {
		menuShowing = !menuShowing;
		apply();
	}

	/** Lays out menu, content and shadow for the current mode, sizes and open state. */
	private void apply() {
		// Any mode but RIGHT puts the menu on the left; the library's LEFT_RIGHT second menu has
		// no counterpart here.
		boolean right = mode == RIGHT;
		int side = right ? Gravity.RIGHT : Gravity.LEFT;
		int offset = behindWidth >= 0 ? behindWidth : getWidth();
		if (menu != null) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) menu.getLayoutParams();
			lp.width = behindWidth;
			lp.gravity = side;
			menu.setLayoutParams(lp);
			menu.setVisibility(menuShowing ? View.VISIBLE : View.INVISIBLE);
		}
		if (content != null) {
			content.setTranslationX(menuShowing ? (right ? -offset : offset) : 0);
		}
		// The shadow lies along the content's edge, over the side of the menu next to it.
		FrameLayout.LayoutParams slp = (FrameLayout.LayoutParams) shadow.getLayoutParams();
		slp.width = shadowWidth;
		slp.gravity = side;
		slp.leftMargin = right ? 0 : Math.max(offset - shadowWidth, 0);
		slp.rightMargin = right ? Math.max(offset - shadowWidth, 0) : 0;
		shadow.setLayoutParams(slp);
		shadow.setVisibility(menuShowing && content != null ? View.VISIBLE : View.INVISIBLE);
	}
}
