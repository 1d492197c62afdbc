/*
 * Shows a full-screen pager of images whose addresses come from the string-list extra "infos",
 * with a counter such as "2/5". onCreate reads the list, builds shared image options, installs the
 * pager adapter and registers itself for page changes. It then calls onPageSelected(0) by hand so
 * the counter is set before any swipe. The adapter inflates one page per address, loads the image
 * asynchronously through ImageLoader and hides that page's progress spinner once loading succeeds
 * or fails. Tapping an image calls back().
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.base.BaseActivity;

import java.util.ArrayList;

/**
 * 浏览大图：extra "infos" 中的图片地址一页一张，左右滑动切换，点击图片返回
 */
public class ImageShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private ViewPager image_pager;
	private TextView page_number;
	private ArrayList<String> infos;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.details_imageshow);
		infos = getIntent().getStringArrayListExtra("infos");
		// A missing extra becomes an empty list, so getCount and the counter never touch null.
		// With no images the pager is empty and the counter reads "1/0", since onPageSelected(0)
		// builds (0+1) + "/" + 0.
		if (infos == null) {
			infos = new ArrayList<String>();
		}
		// Shared by every page: failed loads show placeholder_a, and bitmaps are cached in memory.
		// Images are decoded with power-of-two downsampling and stored as RGB_565, two bytes per
		// pixel instead of four, which cuts memory for large images.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.placeholder_a).cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		image_pager = (ViewPager) findViewById(R.id.image_pager);
		page_number = (TextView) findViewById(R.id.page_number);
		image_pager.setAdapter(new ImagePagerAdapter());
		image_pager.setOnPageChangeListener(this);
		// The pager does not report its initial page through the listener, so this call fills the
		// counter before the first swipe.
		onPageSelected(0);
	}

	@Override
	public void onPageSelected(int position) {
		// position is zero-based, so the third of five images shows "3/5".
		page_number.setText((position + 1) + "/" + infos.size());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Passing the container as parent without attaching gives the page the container's
			// layout params, while the add itself stays explicit below.
			View view = LayoutInflater.from(ImageShowActivity.this).inflate(R.layout.details_imageshow_item, container, false);
			ImageView full_image = (ImageView) view.findViewById(R.id.full_image);
			final ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);
			full_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
			// 加载中显示进度圈，加载完成或失败后隐藏
			ImageLoader.getInstance().displayImage(infos.get(position), full_image, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					progress.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					progress.setVisibility(View.GONE);
				}
			});
			// The page must be attached before it is returned, because the pager only shows views
			// the adapter has added to it.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added once the pager drops that page.
			container.removeView((View) object);
		}
	}
}
