package com.melvebex.ccardpurse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/** Reading and tapping the views of a screen. */
public final class Views {
	private Views() {
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id) {
		// Throws if the id is not found under root or if the view is not a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps a view guarded by Util.isFastDoubleClick, which takes a second tap within 500 ms (real time) as a slip. */
	public static void tap(View v) throws InterruptedException {
		// 510 ms is just over the 500 ms window, which counts from any earlier tap, including one
		// in another test.
		Thread.sleep(510);
		v.performClick();
	}
}
