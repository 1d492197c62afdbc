/*
 * Lays a view out at a fixed 300x300 and replays a touch path over its 3x3 grid. Call layout
 * before draw, because the touch coordinates assume that size.
 */
package com.melvebex.ccardpurse;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** Draws a gesture through the cells (0-8, row by row) of a lock pattern view laid out at 300x300. */
public final class Gestures {
	private Gestures() {
	}

	public static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 300, 300);
	}

	/**
	 * Needs at least one cell, since the final UP reads the last element: DOWN on the first cell,
	 * MOVE through the rest, then UP on the last.
	 */
	public static void draw(View v, int... cells) {
		for (int i = 0; i < cells.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			touch(v, action, cells[i]);
		}
		touch(v, MotionEvent.ACTION_UP, cells[cells.length - 1]);
	}

	private static void touch(View v, int action, int cell) {
		long t = SystemClock.uptimeMillis();
		// Aims at the centre of a 100-pixel cell: column cell % 3, row cell / 3, so cell 5 maps to
		// (250, 150).
		MotionEvent e = MotionEvent.obtain(t, t, action, 50 + 100 * (cell % 3), 50 + 100 * (cell / 3), 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		// Runs whatever the view posted to the main looper before the next event is sent.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
