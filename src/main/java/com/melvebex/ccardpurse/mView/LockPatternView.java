/*
 * Implements a 3x3 pattern-lock grid that is drawn and hit-tested entirely in code. Touch events
 * add cells to mPattern and mSelected through hitCell and addCellsAlong. When the finger lifts,
 * onPatternDone turns the ordered cells into a digit string and passes it to whichever listeners
 * are set. onDraw renders lines and dots from the same state, and mError switches them to the
 * error color. Grid geometry is recomputed from the current size and padding on every call, so a
 * resize needs no extra bookkeeping.
 */
package com.melvebex.ccardpurse.mView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.melvebex.ccardpurse.application.MyApplication;

import java.util.ArrayList;

/**
 * 3x3 手势图案锁。
 *
 * 格子编号按行从左上到右下为 0..8，图案记为按经过顺序拼起来的数字串，例如 "01258"。
 * 这个串就是 OnRecordListener 收到、App 存为 "AppsLock" 的值，解锁时与
 * MyApplication.mLockPattern 比较。
 *
 * 设置了 OnUnLockedListener 时，抬手后比较图案并回调 OnUnLocked(是否一致)；
 * 设置了 OnRecordListener / OnPattenChangedListener 时，抬手后图案不少于 4 个点
 * 则回调 OnRecord(图案) 和 OnPattenChaged(true)，少于 4 个点则标红并回调 OnPattenChaged(false)。
 * 错误的图案标红显示，下一次按下时清除。
 */
public class LockPatternView extends View {

	/** 解锁结果 */
	public interface OnUnLockedListener {
		void OnUnLocked(boolean isUnLock);
	}

	/** 录下的新图案 */
	public interface OnRecordListener {
		void OnRecord(String pattern);
	}

	/** 新图案画完（true）或不合格（false） */
	public interface OnPattenChangedListener {
		void OnPattenChaged(boolean isChanged);
	}

	/** 录制图案最少要连的点数 */
	private static final int MIN_POINTS = 4;

	private static final int COLOR_NORMAL = Color.rgb(0x99, 0x99, 0x99);
	private static final int COLOR_SELECTED = Color.rgb(0x2e, 0xa8, 0x4f);
	private static final int COLOR_ERROR = Color.rgb(0xdd, 0x33, 0x33);

	private OnUnLockedListener mOnUnLockedListener;
	private OnRecordListener mOnRecordListener;
	private OnPattenChangedListener mOnPattenChangedListener;

	/**
	 * Cells in the order they were entered. mSelected mirrors which cells are in it, so addCell
	 * can keep each cell to at most one entry.
	 */
	private final ArrayList<Integer> mPattern = new ArrayList<Integer>();
	private final boolean[] mSelected = new boolean[9];
	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Separate from isEnabled(); onTouchEvent ignores touches when either one is false.
	 */
	private boolean mInputEnabled = true;
	private boolean mDrawing;
	/**
	 * Set by onPatternDone for a mismatch or a too-short recording, and cleared only by
	 * clearPattern, which each new ACTION_DOWN calls.
	 */
	private boolean mError;
	/**
	 * Last finger position. It is the start of the next interpolated segment and the free end of
	 * the line drawn while the finger is down.
	 */
	private float mLastX;
	private float mLastY;

	public LockPatternView(Context context) {
		super(context);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LockPatternView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnUnLockedListener(OnUnLockedListener listener) {
		mOnUnLockedListener = listener;
	}

	public void setOnRecordListener(OnRecordListener listener) {
		mOnRecordListener = listener;
	}

	public void setOnPattenChagedListener(OnPattenChangedListener listener) {
		mOnPattenChangedListener = listener;
	}

	/** 清除已画的图案 */
	public void clearPattern() {
		mPattern.clear();
		for (int i = 0; i < mSelected.length; i++) {
			mSelected[i] = false;
		}
		mDrawing = false;
		mError = false;
		invalidate();
	}

	/** 允许画图案 */
	public void enableInput() {
		mInputEnabled = true;
	}

	/** 不再接受手势，已画的图案保留显示 */
	public void disableInput() {
		mInputEnabled = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Default is a 280dp square, which resolveSize keeps, caps or replaces according to the
		// parent's measure specs.
		int def = (int) (280 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(def, widthMeasureSpec),
				resolveSize(def, heightMeasureSpec));
	}

	// ---- 几何：九个格子放在内容区居中的正方形里 ----

	private int viewWidth() {
		// Falls back to the measured size when the view has not been laid out yet and getWidth()
		// is 0.
		return getWidth() > 0 ? getWidth() : getMeasuredWidth();
	}

	private int viewHeight() {
		return getHeight() > 0 ? getHeight() : getMeasuredHeight();
	}

	private float squareSide() {
		int w = viewWidth() - getPaddingLeft() - getPaddingRight();
		int h = viewHeight() - getPaddingTop() - getPaddingBottom();
		// Clamped at 0, so padding larger than the view gives an empty grid instead of a negative
		// size.
		return Math.max(0, Math.min(w, h));
	}

	private float cellSize() {
		return squareSide() / 3f;
	}

	private float centerX(int cell) {
		int w = viewWidth() - getPaddingLeft() - getPaddingRight();
		float left = getPaddingLeft() + (w - squareSide()) / 2f;
		// The column is cell % 3 and the row is cell / 3. For example, cell 5 is column 2, row 1,
		// so its center is 2.5 cell widths from the left edge of the square. The square is
		// centered, so spare length on the longer side is split evenly.
		return left + cellSize() * (cell % 3 + 0.5f);
	}

	private float centerY(int cell) {
		int h = viewHeight() - getPaddingTop() - getPaddingBottom();
		float top = getPaddingTop() + (h - squareSide()) / 2f;
		return top + cellSize() * (cell / 3 + 0.5f);
	}

	/** 点(x,y)落在哪个格子的圆里，没有返回 -1 */
	private int hitCell(float x, float y) {
		// The hit radius is a third of a cell, the same as the drawn ring, so touches between dots
		// select nothing. Two radii are smaller than one cell, so the hit circles never overlap.
		float r = cellSize() / 3f;
		if (r <= 0) {
			return -1;
		}
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i);
			float dy = y - centerY(i);
			if (dx * dx + dy * dy <= r * r) {
				return i;
			}
		}
		return -1;
	}

	/** 手指从上一点移到(x,y)，沿途经过的格子依次加入图案 */
	private void addCellsAlong(float x, float y) {
		float dx = x - mLastX;
		float dy = y - mLastY;
		// Samples every sixth of a cell along the move. That is much less than the 2/3-cell hit
		// diameter, so a straight stroke across a dot cannot jump over it; a one-cell move is
		// split into 6 samples.
		float step = cellSize() / 6f;
		// n is 0 when the grid has no size, which leaves only the end-point check below.
		int n = step > 0 ? (int) Math.ceil(Math.sqrt(dx * dx + dy * dy) / step) : 0;
		for (int i = 1; i <= n; i++) {
			addCell(hitCell(mLastX + dx * i / n, mLastY + dy * i / n));
		}
		// Also covers n == 0. addCell ignores -1 and cells that are already selected.
		addCell(hitCell(x, y));
		mLastX = x;
		mLastY = y;
	}

	private void addCell(int cell) {
		if (cell >= 0 && !mSelected[cell]) {
			mSelected[cell] = true;
			mPattern.add(cell);
		}
	}

	private String patternToString() {
		StringBuilder sb = new StringBuilder();
		for (int cell : mPattern) {
			sb.append(cell);
		}
		return sb.toString();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false on ACTION_DOWN means this view receives no further events for that
		// gesture.
		if (!isEnabled() || !mInputEnabled) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// An earlier pattern and its error coloring are discarded at the start of each new
			// gesture.
			clearPattern();
			mDrawing = true;
			mLastX = x;
			mLastY = y;
			addCell(hitCell(x, y));
			ViewParent parent = getParent();
			if (parent != null) {
				// Stops a scrolling parent from taking over the gesture partway through a pattern.
				parent.requestDisallowInterceptTouchEvent(true);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDrawing) {
				return false;
			}
			// Replays the samples batched into this event in order, so a fast swipe does not skip
			// cells.
			for (int i = 0; i < event.getHistorySize(); i++) {
				addCellsAlong(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			addCellsAlong(x, y);
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			if (!mDrawing) {
				return false;
			}
			addCellsAlong(x, y);
			mDrawing = false;
			// A lift that touched no cell reports nothing to any listener.
			if (!mPattern.isEmpty()) {
				onPatternDone();
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			return true;
		default:
			return true;
		}
	}

	private void onPatternDone() {
		String pattern = patternToString();
		// A stored pattern of null never matches, because String.equals(null) is false.
		if (mOnUnLockedListener != null) {
			boolean isUnLock = pattern
					.equals(MyApplication.mLockPattern);
			mError = !isUnLock;
			mOnUnLockedListener.OnUnLocked(isUnLock);
		}
		// The unlock check and the record check are independent. With both kinds of listener set,
		// both run on the same pattern, and either one can set mError.
		if (mOnRecordListener != null || mOnPattenChangedListener != null) {
			// For example, "012" (3 cells) is rejected with OnPattenChaged(false), while "0125" is
			// recorded.
			if (mPattern.size() < MIN_POINTS) {
				mError = true;
				if (mOnPattenChangedListener != null) {
					mOnPattenChangedListener.OnPattenChaged(false);
				}
			} else {
				if (mOnRecordListener != null) {
					mOnRecordListener.OnRecord(pattern);
				}
				if (mOnPattenChangedListener != null) {
					mOnPattenChangedListener.OnPattenChaged(true);
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = cellSize();
		if (cell <= 0) {
			return;
		}
		int active = mError ? COLOR_ERROR : COLOR_SELECTED;

		// 连线
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeWidth(cell / 12f);
		mLinePaint.setStrokeCap(Paint.Cap.ROUND);
		mLinePaint.setColor(active);
		for (int i = 1; i < mPattern.size(); i++) {
			int a = mPattern.get(i - 1);
			int b = mPattern.get(i);
			canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b),
					mLinePaint);
		}
		// Draws the segment from the last selected cell to the finger, only while the finger is
		// down.
		if (mDrawing && !mPattern.isEmpty()) {
			int last = mPattern.get(mPattern.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), mLastX, mLastY,
					mLinePaint);
		}

		// 圆点：外圈 + 选中时的实心圆
		for (int i = 0; i < 9; i++) {
			float cx = centerX(i);
			float cy = centerY(i);
			mDotPaint.setStyle(Paint.Style.STROKE);
			mDotPaint.setStrokeWidth(cell / 30f);
			mDotPaint.setColor(mSelected[i] ? active : COLOR_NORMAL);
			// The outer ring's radius matches the hit radius used in hitCell.
			canvas.drawCircle(cx, cy, cell / 3f, mDotPaint);
			mDotPaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(cx, cy, mSelected[i] ? cell / 8f : cell / 16f,
					mDotPaint);
		}
	}
}
