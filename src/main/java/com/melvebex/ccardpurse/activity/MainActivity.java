/*
 * Home screen of the app: it opens the feature screens from a grid of buttons and shows a
 * slideshow and a weather summary. The slideshow and weather are first drawn from JSON cached in
 * MyApplication.sp, then refreshed over the network. A location broadcast received between onStart
 * and onStop stores coordinates in URLS.lat and URLS.lng and starts the weather request. A failed
 * weather request is retried through handler every 5 seconds until it succeeds or the activity is
 * destroyed. Service phone numbers are fetched into static URLS fields once per process, and the
 * back key exits only on a second press within 5 seconds.
 */
package com.melvebex.ccardpurse.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.ExampleUtil;
import com.melvebex.ccardpurse.Utils.ScreenManager;
import com.melvebex.ccardpurse.Utils.Util;
import com.melvebex.ccardpurse.Utils.WeatherToIconUtils;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;
import com.melvebex.ccardpurse.domain.CommunicationItem;
import com.melvebex.ccardpurse.domain.URLS;
import com.melvebex.ccardpurse.domain.Weather;
import com.melvebex.ccardpurse.fragment.activity.CarInsuranceCalculationFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.CarRentalFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.ConsumerListFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.DesignatedDriverFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.ForecastFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.NewCarPurchasingFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.PeccancyInquiryFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.RoadSideAssistanceFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.SecondHandCarApprayFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.SelfDrivingTravelFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.StoredValueListFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.TakeAwayMealsFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.VehicleMortgageFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.WeddingConvoyFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity._4sShopFragmentActivity;
import com.melvebex.ccardpurse.mView.SlideShowViewIndex;
import com.zbar.lib.CaptureActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements OnClickListener {
	/**
	 * MessageReceiver matches this action, and the KEY_ constants below are the names of the
	 * extras it reads.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	/**
	 * Set to true in onResume and false in onPause, so other code can check through this static
	 * field whether the home screen is visible.
	 */
	public static boolean isForeground = false;

	private Button button_member_exchange_num;// 积分兑换劵
	private RelativeLayout relativeLayout_weather;// 天气
	private TextView tv_member_exchange, tv_weather, tv_temperature,
			tv_location, tv_temperature_rang;
	private SlideShowViewIndex vp_main_show;// 首页导航轮播图
	private ImageView iv_weather;
	private ImageView helpImageView;
	private SharedPreferences sp;
	private String address, city;
	private List<CommunicationItem> list2;
	/**
	 * Holds the most recently created instance for getInstance. It stays null until the first
	 * onCreate.
	 */
	private static MainActivity mainActivity;
	private DataListReceiver cmdReceiver;
	private Weather weather;
	/**
	 * Set in onDestroy. The weather retry reads it so that a delayed retry does not start a
	 * request for a screen that is gone.
	 */
	private boolean destroyed;
	/**
	 * Set to true by the first back press and cleared by mHandler 5000 ms later, which opens the
	 * window for the second, exiting press.
	 */
	private static boolean isExit = false;
	static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
	/**
	 * A message with arg1 1 is posted by the weather request's onFailure with a 5 s delay. It
	 * re-requests using the last coordinates in URLS. Each failure schedules another retry, so
	 * retries continue every 5 s until one succeeds or destroyed is set.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:// 天气请求失败后重新请求
				if (!destroyed) initWeatherData(URLS.lng, URLS.lat);
				break;
			}
		}
	};
	private MessageReceiver mMessageReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_main);
		mainActivity = this;
		// Writes the current MyApplication.UserName into the "User" preferences. commit writes
		// synchronously before the UI is built.
		sp = getSharedPreferences("User", Context.MODE_PRIVATE);// 获取、创建登录信息
		sp.edit().putString("username", MyApplication.UserName).commit();
		ScreenManager screenManager = ScreenManager.getScreenManager();
		// 弹出除了MainActivity之外的所有Activity
		screenManager.popAllActivityExceptOne(MainActivity.class);
		screenManager.pushActivity(this);
		initView();
		// URLS.jhdj stays null until a getPhone response is parsed. Because the field is static,
		// the request runs at most until one success per process, and a failed fetch is retried on
		// the next onCreate.
		if (URLS.jhdj == null) {
			getPhone();
		}
	}

	public static MainActivity getInstance() {
		return mainActivity;
	}

	/**
	 * function:请求客服电话
	 */
	public void getPhone() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("token", "YOUR_API_TOKEN");

		AjaxParams params = new AjaxParams(map);
		// 设置请求参数
		MyApplication.fh.post("http://203.0.113.1//home/api/getallphone", params,
				new AjaxCallBack<String>() {
					public void onFailure(Throwable t, int errorNo,// 若请求失败，该方法回被调用
							String strMsg) {

						Log.i("TAG", "-onFailure>> " + strMsg);
						// URLS.jhdj is left unset here, so the next creation of this screen
						// requests the numbers again.
						Toast.makeText(MainActivity.this,
								R.string.net_exception, Toast.LENGTH_SHORT)
								.show();
						super.onFailure(t, errorNo, strMsg);
					}

					public void onSuccess(String result) {
						Log.i("CWS", result);
						try {
							// The numbers are read from the response's "data" object in the order
							// shown. getString throws JSONException for a missing key, so fields
							// before the missing key are updated and the rest keep their old
							// values. If "daijiaphone" is missing, jhdj stays null and the fetch
							// repeats later.
							JSONObject jsonObject = new JSONObject(result)
									.getJSONObject("data");
							Log.i("CWS",
									"daijiaphone = "
											+ jsonObject
													.getString("daijiaphone"));
							URLS.jhdj = jsonObject.getString("daijiaphone");
							URLS.dljy = jsonObject.getString("jiuyuanphone");
							URLS.qczl = jsonObject.getString("zulinphone");
							URLS.hqcd = jsonObject.getString("cheduiphone");
							URLS.wmsc = jsonObject.getString("waimaiphone");
						} catch (JSONException e) {
							Log.i("CWS", e.toString());
							e.printStackTrace();
						}
						super.onSuccess(result);

					}
				});
	}

	/**
	 * Util.isFastDoubleClick drops rapid repeated taps, so one tap cannot open a screen twice.
	 * Each view id maps to one target activity.
	 */
	public void function_main(View view) {
		if (!Util.isFastDoubleClick()) {
			Intent intent;
			switch (view.getId()) {
			case R.id.ib_main_scan:// 首页扫描
				Intent scanIntent = new Intent(this, CaptureActivity.class);
				startActivity(scanIntent);
				break;
			case R.id.button_main_peccancy_inquiry:// 违章查询
				intent = new Intent(this, PeccancyInquiryFragmentActivity.class);
				startActivity(intent);
				break;
			case R.id.button_main_self_driving_travel:// 自驾游
				intent = new Intent(this,
						SelfDrivingTravelFragmentActivity.class);
				// The same activity is opened with type 1 from tv_member_exchange in onClick, so
				// this extra selects which mode it shows.
				intent.putExtra("type", 0);
				startActivity(intent);
				break;
			case R.id.button_main_designated_driver:// 代驾
				intent = new Intent(this, DesignatedDriverFragmentActivity.class);
				startActivity(intent);
				break;
			case R.id.button_main_take_away_meals:// 外卖
				intent = new Intent(this, TakeAwayMealsFragmentActivity.class);
				startActivity(intent);
				break;
			case R.id.button_main_road_side_assistance:// 道路救援
				intent = new Intent(this,
						RoadSideAssistanceFragmentActivity.class);
				startActivity(intent);
				break;
			case R.id.button_main_4s_shop:// 4s店
				intent = new Intent(this, _4sShopFragmentActivity.class);
				startActivity(intent);
				break;
			case R.id.button_main_car_rental:// 汽车租赁
				intent = new Intent(this, CarRentalFragmentActivity.class);
				startActivity(intent);
				break;
			case R.id.button_main_wedding_convoy:// 婚庆车队
				intent = new Intent(this,
						WeddingConvoyFragmentActivity.class);
				startActivity(intent);
				break;
			case R.id.button_main_vehicle_mortgage:// 车辆抵押
				intent = new Intent(this,
						VehicleMortgageFragmentActivity.class);
				startActivity(intent);
				break;
			case R.id.button_main_new_car_purchasing:// 新车购进
				intent = new Intent(this,
						NewCarPurchasingFragmentActivity.class);
				startActivity(intent);
				break;
			case R.id.button_main_second_hand_car_appray:// 二手车估价
				intent = new Intent(this,
						SecondHandCarApprayFragmentActivity.class);
				startActivity(intent);
				break;
			case R.id.button_main_car_insurance_calculation:// 车险试算
				intent = new Intent(this,
						CarInsuranceCalculationFragmentActivity.class);
				startActivity(intent);
				break;
			case R.id.button_main_stored_value_list:
				intent = new Intent(this, StoredValueListFragmentActivity.class);
				startActivity(intent);
				break;
			case R.id.button_main_consumer_list:
				intent = new Intent(this, ConsumerListFragmentActivity.class);
				startActivity(intent);
				break;
			case R.id.button_main_store:// 商城
				intent = new Intent(this, StoreActivity.class);
				startActivity(intent);
				// These three tabs finish the home screen instead of leaving it under the new one
				// on the back stack.
				MainActivity.this.finish();
				break;
			case R.id.button_main_nearby:// 附近
				intent = new Intent(this, NearbyActivity.class);
				startActivity(intent);
				MainActivity.this.finish();
				break;
			case R.id.button_main_person:// 个人中心
				intent = new Intent(this, PersonActivity.class);
				startActivity(intent);
				MainActivity.this.finish();
				break;
			default:
				break;
			}
			// This runs for every accepted tap, including ids that reach the default branch and
			// start nothing.
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.relativeLayout_weather:// 天气信息
			// address is set only after DataListReceiver has handled a location broadcast. Until
			// then the forecast screen is not opened, because it would have no coordinates.
			if (address != null) {
				intent = new Intent(this, ForecastFragmentActivity.class);
				intent.putExtra("lat", URLS.lat);
				intent.putExtra("lng", URLS.lng);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				Toast.makeText(this, "定位服务异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_member_exchange:
			intent = new Intent(this, SelfDrivingTravelFragmentActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down that reaches the activity hides the soft keyboard of the focused view. The
		// event counts as consumed only when hideSoftInputFromWindow reports that the keyboard was
		// hidden.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {// 隐藏键盘
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				return MyApplication.manager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

			}
		}
		return super.onTouchEvent(event);
	}

	// 连按两次返回键退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// An open fragment back stack is popped one entry per press before the exit logic
			// applies. With an empty stack, the first press shows a toast and starts the 5 s
			// window. A second press inside it finishes the activity, calls AppExit and ends the
			// process.
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				if (!isExit) {
					isExit = true;
					Toast.makeText(this, getResources().getString(R.string.exit),
							Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessageDelayed(0, 5000);
				} else {
					this.finish();
					MyApplication.getApplication().AppExit(this);
					System.exit(0);
				}
			} else {
				getSupportFragmentManager().popBackStack();
			}

		} else {
			// Only non-back keys reach the default handling. The back key always returns false
			// after the branches above, so the default finish never runs.
			return super.onKeyDown(keyCode, event);
		}

		return false;

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		vp_main_show = (SlideShowViewIndex) findViewById(R.id.vp_main_show);
		tv_temperature_rang = (TextView) findViewById(R.id.tv_temperature_rang);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_weather = (TextView) findViewById(R.id.tv_weather);
		tv_temperature = (TextView) findViewById(R.id.tv_temperature);
		iv_weather = (ImageView) findViewById(R.id.iv_weather);
		relativeLayout_weather = (RelativeLayout) findViewById(R.id.relativeLayout_weather);
		relativeLayout_weather.setOnClickListener(this);
		tv_member_exchange = (TextView) findViewById(R.id.tv_member_exchange);
		tv_member_exchange.setOnClickListener(this);
		button_member_exchange_num = (Button) findViewById(R.id.button_member_exchange_num);
		helpImageView = (ImageView) findViewById(R.id.mycouponhelpTip);
		// The help overlay defaults to visible when the "isSoupon" flag has never been written.
		// One tap stores false, so it stays hidden on later launches.
		Boolean isSoupon = getSharedPreferences("fristrun",
				Context.MODE_PRIVATE).getBoolean("isSoupon", true);
		if (isSoupon) {
			helpImageView.setVisibility(View.VISIBLE);
		} else {
			helpImageView.setVisibility(View.GONE);
		}
		helpImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				helpImageView.setVisibility(View.GONE);
				Editor sharedata = getSharedPreferences("fristrun",
						Context.MODE_PRIVATE).edit();
				sharedata.putBoolean("isSoupon", false);
				sharedata.commit();

			}
		});
		// The slideshow is drawn from the last cached JSON at once. onResume then refreshes it
		// from the network.
		String shouyeJson = MyApplication.sp.getString("shouyeJson", "");
		Log.i("CWS", "首页:" + shouyeJson);
		if (!TextUtils.isEmpty(shouyeJson)) {
			vp_main_show.parseJson(shouyeJson);
		}
		// Weather from the last successful response is shown before any location arrives.
		String weatherJson = MyApplication.sp.getString("weatherJson", "");
		Log.i("CWS", "天气:" + weatherJson);
		if (!TextUtils.isEmpty(weatherJson)) {
			parseWeatherJson(weatherJson);
		}

	}

	/**
	 * 功能：天气
	 */
	private void initWeatherData(double lng, double lat) {
		// The coordinates are passed in longitude-then-latitude order, matching
		// URLS.getWeatherUrl's parameters.
		MyApplication.fh.get(URLS.getWeatherUrl(lng, lat),
				new AjaxCallBack<String>() {
					public void onFailure(Throwable t, int errorNo,// 若请求失败，该方法回被调用
							String strMsg) {

						Log.i("TAG", "-onFailure>> " + strMsg);
						Message msg = Message.obtain();
						msg.arg1 = 1;
						handler.sendMessageDelayed(msg, 5000);
						super.onFailure(t, errorNo, strMsg);
					}

					public void onSuccess(String result) {
						Log.i("CWS", "initWeatherData::" + result);
						if (result != null) {
							// The raw response is cached before parsing, so the next launch's
							// initView shows this weather even before a new location arrives.
							MyApplication.sp.edit()
									.putString("weatherJson", result).commit();
							parseWeatherJson(result);
						}
						super.onSuccess(result);

					}
				});
	}

	/**
	 * 解析天气json
	 * 
	 * @param result
	 */
	private void parseWeatherJson(String result) {
		// The parsed object must report status "success". After that, the first entry of results
		// and the first entry of its weather_data are read, so both lists are expected to be
		// non-empty.
		weather = com.alibaba.fastjson.JSONObject.parseObject(result, Weather.class);
		if (weather != null && weather.getStatus().equals("success")) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(new Date().getTime());
			// This view receives today's date as month-day rather than a temperature.
			// Calendar.MONTH is zero-based, so March 5 gives 2 + 1 and shows "3-5".
			tv_temperature_rang.setText(new StringBuilder().append(
					(cal.get(Calendar.MONTH) + 1)).append("-").append(
					cal.get(Calendar.DAY_OF_MONTH)).toString());
			tv_location.setText(weather.getResults().get(0).getCurrentCity());
			tv_weather.setText(weather.getResults().get(0).getWeather_data()
					.get(0).getWeather());
			weather.getResults().get(0).getWeather_data().get(0).getDate();
			// The icon is chosen from the same weather text shown in tv_weather.
			iv_weather.setImageResource(WeatherToIconUtils.getIconByWeather(
					weather.getResults().get(0).getWeather_data().get(0)
							.getWeather()));
		}
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

    @Override
    protected void onResume() {
        isForeground = true;
        // The slideshow is requested again on every resume with classid 228, so returning from any
        // screen reloads it.
        AjaxParams params=new AjaxParams();
        params.put("classid", "228");
        params.put("token", "YOUR_API_TOKEN");
        vp_main_show.setData(params, "http://203.0.113.1//Home/api/car_image");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        ScreenManager screenManager = ScreenManager.getScreenManager();
        screenManager.popActivity(this);
        // The flag is set before super.onDestroy so that any pending retry message sees it when it
        // runs.
        destroyed = true;
        super.onDestroy();
    }

	// 注册推送广播接收者
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// 设置接收广播的优先级
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * 功能：处理推送信息接收广播
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}

			}
		}
	}

	@Override
	protected void onStop() {
		// This receiver is paired with the registration in onStart. Each start creates a fresh
		// receiver, and location broadcasts sent while the screen is stopped are not received.
		unregisterReceiver(cmdReceiver);
		super.onStop();
	}

	@Override
	protected void onStart() {
		cmdReceiver = new DataListReceiver();
		IntentFilter filter = new IntentFilter();
		// Only broadcasts with the "LocationServiceCast" action reach DataListReceiver.
		filter.addAction("LocationServiceCast");// 广播过滤条件
		registerReceiver(cmdReceiver, filter);
		super.onStart();
	}

	private class DataListReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("CWC", "WUQEU________---<12>");

			// Only the first broadcast that carries an "Address" extra is used, because address is
			// then non-null. A broadcast whose Address is null leaves address null, so the next
			// broadcast is processed again. The coordinates go into static URLS fields, which the
			// retry handler and the forecast screen read later.
			if (address == null) {
				address = intent.getExtras().getString("Address");// 获得自定义的数据
				URLS.lat = intent.getExtras().getDouble("Latitude");// 获得自定义的数据
				URLS.lng = intent.getExtras().getDouble("Longitude");// 获得自定义的数据
				city = intent.getExtras().getString("City");// 获得自定义的数据
				Log.i("CWS", address + "--" + URLS.lat + "--" + URLS.lng
						+ "--city");
				initWeatherData(URLS.lng, URLS.lat);
			}

		}
	}
}
