/*
 * Sets up process-wide state at app start and publishes it through static fields that activities
 * read directly. onCreate stores the instance and main looper, creates the activity list, caches
 * the input method manager and an 18 dp pixel size, and initializes the map SDK. It then loads the
 * lock pattern and user fields from the "User" preferences, configures the image loader, and only
 * after that sets mContext and the "config" preferences. Activities join and leave the shared
 * list, and finishAllActivity or AppExit closes every one still in it.
 */
package com.melvebex.ccardpurse.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.melvebex.ccardpurse.Utils.UnitConversionUtils;

import java.io.File;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;

/**
 * Android creates this object and runs onCreate before any activity of the process, so activity
 * code can read the statics below without null checks.
 */
public class MyApplication extends Application {

	private static MyApplication mInstance;
	private static Looper mMainLooper;//主线程
	/**
	 * Holds registered activities in the order they were added. It is created in onCreate, so the
	 * static methods that use it fail on a null list if called earlier.
	 */
	private static ArrayList<Activity> activitystack;
	//全局的FinalHttp对象
	public static FinalHttp fh = new FinalHttp();
	/**
	 * Assigned near the end of onCreate, after the image loader is set up, so code earlier in that
	 * method uses getApplicationContext() directly.
	 */
	public static Context mContext;
	public static String TAG = "唐山汽车";
	public static int _18DP;

	/**
	 * UserId, UserName and UserHeadPicUrlNet are read from the "User" preferences in onCreate,
	 * with "-1" when a key is absent; onCreate never sets UserTel or UserHeadPic.
	 */
	public static String UserId;
	public static String UserName;
	public static String UserHeadPicUrlNet;
	public static String UserTel;
	public static Bitmap UserHeadPic;

	// 拍照
	public static int CAMERA_REQUEST = 120;
	/**
	 * Built once at class load under the external storage root, ending in
	 * Android/data/com.melvebex.ccardpurse/imageCache.
	 */
	public static String SAVED_IMAGE_DIR_PATH = Environment.getExternalStorageDirectory() + File.separator + "Android"
			+ File.separator + "data" + File.separator + "com.melvebex.ccardpurse" + File.separator
			+ "imageCache";//图片缓存路径
	/**
	 * Points to the "config" preferences, a separate file from the "User" one that onCreate reads.
	 */
	public static SharedPreferences sp;
	
	/**
	 * Nothing in this class assigns it, so it stays null until other code stores a location.
	 */
	public static BDLocation mLocation;//当前位置
	public static InputMethodManager manager = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		mMainLooper = getMainLooper();

		activitystack = new ArrayList<Activity>();
		_18DP = UnitConversionUtils.dipTopx(MyApplication.this, 18);
		
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		//在使用SDK各组件之前初始化context信息，传入ApplicationContext
		SDKInitializer.initialize(getApplicationContext());

		// A missing "AppsLock" key leaves mLockPattern null, and the log only
		// records whether a value exists.
		SharedPreferences preferences = getSharedPreferences("User", Context.MODE_PRIVATE);
		mLockPattern = preferences.getString("AppsLock", null);
		Log.i("QWERT", "mLockPattern--->" + (mLockPattern != null));
		UserId = preferences.getString("UserId", "-1");
		Log.i("QWERT", "UserId--->" + UserId);
		UserName = preferences.getString("UserName", "-1");
		Log.i("QWERT", "UserName--->" + UserName);
		UserHeadPicUrlNet = preferences.getString("UserHeadPicUrlNet", "-1");

		
		//将要保存缓存图片的路径转换为File对象
		StorageUtils.getOwnCacheDirectory(getApplicationContext(), SAVED_IMAGE_DIR_PATH);
		//新建配置信息
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getApplicationContext())
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(this.getApplicationContext(), 5 * 1000, 30 * 1000)) // connectTimeout (5s), readTimeout (30s)超时时间
				.writeDebugLogs().build();
		/*
		 * memoryCacheExtraOptions表示缓存在内存中的图片的最大长宽(分辨率)
		 * threadPoolSize设置线程池内加载的数量
		 * threadPriority设置线程优先级
		 * denyCacheImageMultipleSizesInMemory禁止在内存中缓存同一图片的多个尺寸
		 * memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))使用频率限制的内存缓存，
		 * 内存不够用的时候，就对使用最不频繁的图片进行删除。
		 * memoryCacheSize(2 * 1024 * 1024)内存缓存池的大小
		 * tasksProcessingOrder(QueueProcessingType.LIFO)任务按后进先出的顺序处理
		 * defaultDisplayImageOptions(DisplayImageOptions.createSimple())设置显示图片选项为默认
		 * imageDownloader(new BaseImageDownloader(this.getApplicationContext(), 5 * 1000, 30 * 1000))设置连接时间和读取时间，单位毫秒
		 * writeDebugLogs()输出调试日志
		 * 
		 * */
		ImageLoader.getInstance().init(config);

		mContext = getApplicationContext();
		// 获取SharePreferences对象
		sp = getSharedPreferences("config", MODE_PRIVATE);
	}

	/**
	 * Returns the looper captured in onCreate, or null if called before then.
	 */
	public static Looper getMainThreadLooper() {
		return mMainLooper;
	}

	/**
	 * Android does not call onTerminate on production devices, so this log line does not reliably
	 * mark an exit.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		Log.i("CWS", "程序安全退出");
	}

	/**
	     ＊退出程序
	     */
	public void AppExit(Context context) {
		// Activities are finished first, then the package is restarted and the process ended. If
		// any step throws, the exception is dropped and the remaining steps are skipped.
		try {
			finishAllActivity();
			ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			activityMgr.restartPackage(context.getPackageName());
			System.exit(0);
		} catch (Exception e) {

		}

	}

	//遍历activitystack中的Activity，依次将其销毁掉
	public void finishAllActivity() {
		// finish() only requests destruction, so the list does not shrink during the loop and this
		// size stays valid; null entries are skipped.
		int len=activitystack.size();
		for (int i = 0; i < len; i++) {
			if (null != activitystack.get(i)) {
				// 结束掉Activity
				activitystack.get(i).finish();
			}
		}
		// Later removeActivityFromStack calls from dying activities then find nothing to remove.
		activitystack.clear();
	}

	/**
	     * 添加激活activity到stack
	     */
	public static void addActivity2Stack(
			Activity activity) {
		// contains() compares with equals, so adding the same activity twice keeps a single entry.
		if (!activitystack.contains(activity)) {
			activitystack.add(activity);
		}
	}

	public static void removeActivityFromStack(
			Activity activity) {
		activitystack.remove(activity);
	}

	public static MyApplication getApplication() {
		return mInstance;
	}

	// 图形锁相关
	public static String mLockPattern;

}
