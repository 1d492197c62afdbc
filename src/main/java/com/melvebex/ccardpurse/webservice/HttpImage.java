/*
 * Passes the URL and view to the process-wide ImageLoader singleton; the context is unused, so the
 * loader must already be configured.
 */
package com.melvebex.ccardpurse.webservice;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

//网络图片加载
public class HttpImage {
	public HttpImage(Context context) {
	}

	// 下载图片并显示在ImageView中
	public void BitmapDownload(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
