/*
 * Shows a paged banner of remote images with a row of indicator dots beneath it. setData posts a
 * request through MyApplication.fh, stores the raw response in MyApplication.sp under
 * "shouyeJson", and passes it to parseJson, which collects each item's "pic" URL. showPictures
 * rebuilds the pages and the dots from that list, and a page listener keeps the highlighted dot in
 * step with the visible page. parseJson is public, so a cached string can be shown without a
 * request.
 */
package com.melvebex.ccardpurse.mView;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.application.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 轮播图（带索引圆点）：一页一张图片，下面一排圆点标出当前页。
 *
 * 数据格式（car_image 接口）：
 * {"result":"true","data":[{"title":"...","pic":"http://..."}, ...]}
 */
public class SlideShowViewIndex extends FrameLayout {

	private ViewPager viewPager;
	private LinearLayout linearLayout_dot;
	/**
	 * One dot per page, in page order, so showDot can pick them by page position.
	 */
	private final List<ImageView> dotViewsList = new ArrayList<ImageView>();

	public SlideShowViewIndex(Context context) {
		this(context, null);
	}

	public SlideShowViewIndex(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowViewIndex(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The inflated layout must contain the viewPager and linearLayout_dot ids; every other
		// method here uses the two views found below.
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this,
				true);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		linearLayout_dot = (LinearLayout) findViewById(R.id.linearLayout_dot);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	/**
	 * 向服务器请求轮播图，结果存到 config/shouyeJson（首页下次启动先显示缓存）并显示
	 */
	public void setData(AjaxParams params, String url) {
		MyApplication.fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failed request only logs; the current pages stay as they are.
				Log.i("TAG", "-onFailure>> " + strMsg);
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				Log.i("CWS", "-onSuccess>>" + t);
				// The response is stored before parsing, so even a response that parseJson cannot
				// use replaces the cached copy.
				MyApplication.sp.edit().putString("shouyeJson", t).commit();
				parseJson(t);
				super.onSuccess(t);
			}
		});
	}

	/**
	 * 解析轮播图数据并显示，每一项一页；解析不了的数据不改变当前显示
	 */
	public void parseJson(String json) {
		List<String> pics = new ArrayList<String>();
		try {
			JSONObject jsonObject = JSONObject.parseObject(json);
			// Input that parses to null leaves the display unchanged.
			if (jsonObject == null) {
				return;
			}
			JSONArray data = jsonObject.getJSONArray("data");
			if (data != null) {
				for (int i = 0; i < data.size(); i++) {
					JSONObject item = data.getJSONObject(i);
					if (item != null) {
						// An item without "pic" adds a null entry that still gets its own page and
						// dot. The "result" and "title" fields are not read.
						pics.add(item.getString("pic"));
					}
				}
			}
		} catch (Exception e) {
			Log.i("CRASH", "SlideShowViewIndex.parseJson " + e.toString());
			// A parse failure returns before showPictures, so the old pages and dots remain.
			return;
		}
		// A response with an empty "data" array, or no "data" at all, gets here with an empty list
		// and clears the slideshow.
		showPictures(pics);
	}

	private void showPictures(List<String> pics) {
		Context context = getContext();
		List<ImageView> imageViews = new ArrayList<ImageView>();
		// Old dots are removed before new ones are built, so dotViewsList and the dot row stay
		// aligned.
		dotViewsList.clear();
		linearLayout_dot.removeAllViews();
		// Dots are 8dp with margins of half that on each side; at density 3.0 that is 24px dots
		// with 12px margins.
		int dotSize = (int) (8 * context.getResources().getDisplayMetrics().density);
		for (String pic : pics) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(pic, imageView);
			imageViews.add(imageView);

			ImageView dot = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					dotSize, dotSize);
			lp.leftMargin = dotSize / 2;
			lp.rightMargin = dotSize / 2;
			linearLayout_dot.addView(dot, lp);
			dotViewsList.add(dot);
		}
		// Each call installs a fresh adapter. showDot(0) is called directly rather than relying on
		// the page listener to highlight the first dot.
		viewPager.setAdapter(new SlidePagerAdapter(imageViews));
		viewPager.setCurrentItem(0);
		showDot(0);
	}

	private void showDot(int position) {
		for (int i = 0; i < dotViewsList.size(); i++) {
			dotViewsList.get(i).setImageResource(
					i == position ? R.drawable.dot_liang : R.drawable.dot_an);
		}
	}

	private static class SlidePagerAdapter extends PagerAdapter {

		private final List<ImageView> views;

		SlidePagerAdapter(List<ImageView> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = views.get(position);
			// Pages are ImageViews built in advance and kept in the list. destroyItem only
			// detaches them, so the same view is added again when its position returns.
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
