/*
 * A started service: onCreate registers one listener and starts the location client, and the
 * listener stores each fix in the shared static field and rebroadcasts it. A Handler task that
 * reposts itself asks for a new fix every SCAN_SPAN. onDestroy cancels that task before it stops
 * the client.
 */
package com.melvebex.ccardpurse.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.melvebex.ccardpurse.application.MyApplication;

/**
 * 定位服务（隐式action "MY_LOCATION_SERVICE"启动）：用百度定位取得当前位置，保存在
 * MyApplication.mLocation，并广播"LocationServiceCast"（Address、Latitude、Longitude、City）。
 * 运行期间每隔SCAN_SPAN重新定位一次，之后打开的页面也能收到位置。
 */
public class LocationService extends Service {

	/** 定位间隔（毫秒） */
	private static final int SCAN_SPAN = 10 * 1000;

	/**
	 * Created in onCreate, before the first post of requestRunnable, so the runnable and onDestroy
	 * never see it unset.
	 */
	private LocationClient mLocationClient;
	private Handler mHandler = new Handler();

	/**
	 * Reposts itself after each request, so the chain repeats every 10 000 ms until onDestroy
	 * removes it.
	 */
	private Runnable requestRunnable = new Runnable() {
		@Override
		public void run() {
			mLocationClient.requestLocation();
			mHandler.postDelayed(this, SCAN_SPAN);
		}
	};

	private BDLocationListener mListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Set before the broadcast, so a receiver that reads the static field sees the same
			// fix as the extras.
			MyApplication.mLocation = location;
			Intent intent = new Intent("LocationServiceCast");
			intent.putExtra("Address", location.getAddrStr());
			intent.putExtra("Latitude", location.getLatitude());
			intent.putExtra("Longitude", location.getLongitude());
			intent.putExtra("City", location.getCity());
			sendBroadcast(intent);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(mListener);
		mLocationClient.start();
		// Posted with a delay, so the first explicit request comes SCAN_SPAN after creation.
		mHandler.postDelayed(requestRunnable, SCAN_SPAN);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent is ignored; START_STICKY asks the system to recreate the service if its
		// process is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Removed before stop(), so no queued run calls requestLocation on a stopped client.
		mHandler.removeCallbacks(requestRunnable);
		mLocationClient.stop();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
