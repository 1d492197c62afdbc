/*
 * Extends ListView with pull-to-refresh at the top and pull-up load-more at the bottom, both
 * driven from onTouchEvent. Drags change the height of a wrapped header view or the bottom margin
 * of the footer content. When the finger lifts, mHeaderViewHeight and mPullLoadMoreDelta decide
 * whether to call the listener. mPullRefreshing and mPullLoading stay true until the caller calls
 * stopRefresh or stopLoadMore, which blocks repeated triggers in the meantime. The footer is added
 * on the first setAdapter call.
 */
package com.melvebex.ccardpurse.mView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvebex.ccardpurse.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 *
 * 头部（xlistview_header）随下拉变高，松手时超过头部内容高度就进入刷新并回调 onRefresh；
 * 尾部（xlistview_footer）点击，或在列表底部上拉超过一定距离松手，回调 onLoadMore。
 * 头部、尾部都不是可点的列表项，所以数据项的 position 从 1 开始。
 */
public class XListView extends ListView {

	/** 刷新、加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Finger distance is divided by this factor, so an 18px drag grows the header by 10px.
	 */
	private static final float OFFSET_RADIO = 1.8f; // 手指移动距离与头部/尾部变化的比例
	private static final int PULL_LOAD_MORE_DELTA = 50; // dp，上拉超过它松手即加载更多

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * -1 marks "no gesture position yet"; onTouchEvent resets it on any action other than down or
	 * move.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	// 头部
	private LinearLayout mHeaderView;
	private View mHeaderContainer;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	private int mHeaderViewHeight;
	private boolean mPullRefreshing = false;

	// 尾部
	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHintView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;
	private int mPullLoadMoreDelta;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		// 外面包一层，靠里层的高度控制头部露出多少
		mHeaderView = new LinearLayout(context);
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		View headerContent = mHeaderContainer
				.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) mHeaderContainer
				.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) mHeaderContainer
				.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHintView = (TextView) mHeaderContainer
				.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderContainer
				.findViewById(R.id.xlistview_header_time);
		// Reads the header content's declared layout height as the refresh threshold. This needs a
		// fixed size in the layout, because MATCH_PARENT and WRAP_CONTENT read as negative
		// constants.
		mHeaderViewHeight = headerContent.getLayoutParams().height;
		// Added as not selectable. Like the footer, it occupies a list position, which is why data
		// items start at 1.
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) mFooterView
				.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) mFooterView
				.findViewById(R.id.xlistview_footer_hint_textview);
		// 50dp converted to pixels, for example 150px at density 3.0.
		mPullLoadMoreDelta = (int) (PULL_LOAD_MORE_DELTA * context
				.getResources().getDisplayMetrics().density);
		// The footer starts hidden and unclickable until a caller enables pull loading.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 尾部只加一次，放在最后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 打开/关闭上拉加载更多，关闭时隐藏尾部
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Also clears any load in progress, so a later stopLoadMore does nothing.
		mPullLoading = false;
		if (enable) {
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			setFooterBottomMargin(0);
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
			mFooterView.setClickable(false);
		}
	}

	/** 刷新结束，收起头部 */
	public void stopRefresh() {
		// Collapses the header straight to 0, with no animation.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderVisibleHeight(0);
			setHeaderState(STATE_NORMAL);
		}
	}

	/** 加载更多结束 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/** 头部显示的上次刷新时间 */
	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	private void startLoadMore() {
		// Prevents a second load starting from a click and a pull-up together, or from repeated
		// pulls.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	// ---- 头部 ----

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// Clamped at 0, so an upward drag cannot write a negative height, which LayoutParams would
		// read as MATCH_PARENT or WRAP_CONTENT.
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		if (state == STATE_LOADING) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHintView.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			mHeaderHintView
					.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
							: R.string.xlistview_header_hint_normal);
		}
	}

	private void updateHeaderHeight(float delta) {
		// For example, a height of 60 with delta 10 becomes 70. If mHeaderViewHeight is 60, the
		// arrow and hint switch to the ready state.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY
					: STATE_NORMAL);
		}
		// Keeps the list scrolled to the top while the header grows.
		setSelection(0);
	}

	/** 松手后：刷新中停在头部内容高度，否则收起 */
	private void resetHeaderHeight() {
		setHeaderVisibleHeight(mPullRefreshing ? mHeaderViewHeight : 0);
	}

	// ---- 尾部 ----

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent
				.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		mFooterContent.setLayoutParams(lp);
	}

	private void setFooterState(int state) {
		if (state == STATE_LOADING) {
			mFooterHintView.setVisibility(View.INVISIBLE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
		} else {
			mFooterHintView.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.INVISIBLE);
			mFooterHintView
					.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
							: R.string.xlistview_footer_hint_normal);
		}
	}

	private void updateFooterHeight(float delta) {
		setFooterBottomMargin(getFooterBottomMargin() + (int) delta);
		if (mEnablePullLoad && !mPullLoading) {
			setFooterState(getFooterBottomMargin() > mPullLoadMoreDelta ? STATE_READY
					: STATE_NORMAL);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header branch wins whenever the first row is visible. Once the header shows,
			// drags in either direction resize it, so dragging back up shrinks it again. The
			// footer branch needs pull loading enabled, the footer added, and the last row
			// visible.
			if (getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部往下拉：头部变高
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && mIsFooterReady
					&& getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// 在底部往上拉：尾部变高
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the drag, and the thresholds are
			// checked against the current header height and footer margin.
			mLastY = -1;
			if (getHeaderVisibleHeight() > 0) {
				if (!mPullRefreshing
						&& getHeaderVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getFooterBottomMargin() > 0) {
				// Load-more needs a margin above mPullLoadMoreDelta, such as more than 150px at
				// density 3.0. The margin goes back to 0 in either case.
				if (getFooterBottomMargin() > mPullLoadMoreDelta) {
					startLoadMore();
				}
				setFooterBottomMargin(0);
			}
			break;
		}
		// Every event is also passed to ListView, so normal scrolling, clicks and flings keep
		// working.
		return super.onTouchEvent(ev);
	}
}
