/*
 * Keeps one process-wide Volley request queue and a bitmap LruCache sized to an eighth of the
 * app's memory class. Each download method builds an ImageLoader over that shared queue and cache,
 * so repeated URLs are served from memory, and binds the result to an ImageView. Exceptions during
 * a request are printed, not thrown.
 */
package com.melvebex.ccardpurse.Utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class ImageDownLoad {

	private static volatile ImageDownLoad instance;
	private RequestQueue mQueue;
	private static Context contxt;

	public static void init(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClass = am.getMemoryClass();
		// The cache budget is in bytes: a memory class of 64 gives 1024 * 1024 * 64 / 8 =
		// 8,388,608 bytes.
		int maxSize = 1024 * 1024 * memoryClass / 8;
		instance = new ImageDownLoad(context, maxSize);
	}

	private ImageDownLoad(Context context, int maxSize) {
		mQueue = Volley.newRequestQueue(context);
		mLruCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// maxSize is in bytes, so count each bitmap by its byte size
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/**
	 * Double-checked creation on the volatile field means only the first caller's context builds
	 * the queue and cache; calling init directly replaces the instance unconditionally.
	 */
	public static ImageDownLoad getInstance(Context contiext) {
		
		if (instance == null) {
			synchronized (ImageDownLoad.class) {
				if (instance == null) {
					init(contiext);
				}
			}
		}
		ImageDownLoad.contxt = contiext;
		return instance;
	}

	private LruCache<String, Bitmap> mLruCache;
	/**
	 * Adapter that lets each ImageLoader read from and fill the one shared LruCache, so cached
	 * bitmaps outlive the short-lived loaders.
	 */
	private ImageLoader.ImageCache mImageCache = new ImageLoader.ImageCache() {

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mLruCache.put(url, bitmap);
		}

		@Override
		public Bitmap getBitmap(String url) {
			return mLruCache.get(url);
		}
	};

	/**
	 * 将图片加载进缓存并显示在 imageView 上
	 * 
	 * @param imageView
	 * @param URL
	 */
	public void downLoadImage(ImageView imageView, String URL) {
		try {

			// The listener sets the fetched (or cached) image on the view.
			ImageLoader mImageLoader = new ImageLoader(mQueue, mImageCache);
			mImageLoader.get(URL, ImageLoader.getImageListener(imageView, 0, 0));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same body as downLoadImage, as are the remaining download methods; 0 for both resource ids
	 * means no placeholder or error image is set.
	 */
	public void downLoadImageActivity(ImageView imageView,String URL) {
		try {
			ImageLoader mImageLoader = new ImageLoader(mQueue, mImageCache);
			mImageLoader.get(URL, ImageLoader.getImageListener(imageView, 0, 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void downLoadImageUserIcon(ImageView imageView,
			 String URL) {

		try {

			ImageLoader mImageLoader = new ImageLoader(mQueue, mImageCache);
			mImageLoader.get(URL, 
			 ImageLoader.getImageListener(imageView, 0, 0));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void downLoadImageUserIcon1(ImageView imageView,
			 String URL) {

		try {

			ImageLoader mImageLoader = new ImageLoader(mQueue, mImageCache);
			mImageLoader.get(URL, ImageLoader.getImageListener(imageView, 0, 0));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void downLoadImageCircle(ImageView imageView, String URL) {
		try {

			ImageLoader mImageLoader = new ImageLoader(mQueue, mImageCache);
			mImageLoader.get(URL, ImageLoader.getImageListener(imageView, 0, 0));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
