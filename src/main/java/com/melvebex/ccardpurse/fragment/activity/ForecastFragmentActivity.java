/*
 * Shows a four-day weather forecast for a longitude and latitude passed in through the launching
 * intent. onCreate wires the views and immediately requests forecast JSON from the URL built by
 * URLS.getWeatherUrl. The success callback parses the response into the weather field, stamps
 * today's date and a label for the third day ahead, and setViewData copies the first result's
 * entries into the views. The refresh button blanks the views and repeats the request with the
 * stored coordinates, which onSaveInstanceState keeps across recreation.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.ScreenManager;
import com.melvebex.ccardpurse.Utils.WeatherToIconUtils;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;
import com.melvebex.ccardpurse.domain.URLS;
import com.melvebex.ccardpurse.domain.Weather;
import com.melvebex.ccardpurse.domain.WeatherData;
import com.melvebex.ccardpurse.domain.WeatherResult;

import net.tsz.afinal.http.AjaxCallBack;

import org.apache.commons.lang3.time.DateFormatUtils;

//天气预报详情
public class ForecastFragmentActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton ib_forecast_back, ib_forecast_refresh;

	private ImageView iv_forecast_pic, iv_forecast_tomorrow_pic,
			iv_forecast_bermorgen_pic, iv_forecast_thrid_day_pic;

	private TextView tv_forecast_current_temperature, tv_forecast_temperature_range,
			tv_forecast_weather, tv_forecast_pm25, tv_forecast_location,
			tv_forecast_time, tv_forecast_tomorrow,
			tv_forecast_tomorrow_weather, tv_forecast_tomorrow_temperature_range,
			tv_forecast_bermorgen, tv_forecast_bermorgen_weather,
			tv_forecast_bermorgen_temperature_range, tv_forecast_thrid_day,
			tv_forecast_thrid_day_weather,
			tv_forecast_thrid_day_temperature_range;

	private Dialog mDialog;

	/**
	 * Coordinates of the forecast location, set from the intent or restored from saved state and
	 * reused by every refresh request.
	 */
	private double mlng, mlat;

	/**
	 * Last parsed response; written by the request callback and read by setViewData.
	 */
	private Weather weather;

	/**
	 * Both are computed when a successful response arrives: refreshtime is today as yyyy-MM-dd,
	 * and thrid_day is the date three days ahead as MM月dd日.
	 */
	private String refreshtime, thrid_day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_forecast);
		// Registers this activity with the shared ScreenManager; onDestroy pops it again, so the
		// two calls must stay paired.
		ScreenManager screenManager = ScreenManager.getScreenManager();
		screenManager.pushActivity(this);
		initView();
		initViewListener();
		// Missing extras fall back to 0.0 for both coordinates, and the request is started with
		// whatever values were read here.
		if (getIntent() != null) {
			mlng = getIntent().getDoubleExtra("lng", 0.0);
			mlat = getIntent().getDoubleExtra("lat", 0.0);
			initWeatherData(mlng, mlat);
		}
		// Saved values are read after the first request was already issued with the intent
		// coordinates, so they only affect later refreshes.
		if (savedInstanceState != null) {
			mlng = savedInstanceState.getDouble("mlng");
			mlat = savedInstanceState.getDouble("mlat");
		}
	}

	protected void onDestroy() {
		ScreenManager screenManager = ScreenManager.getScreenManager();
		screenManager.popActivity(this);
		super.onDestroy();
	}

	private void initView() {
		ib_forecast_back = (ImageButton) findViewById(R.id.ib_forecast_back);
		ib_forecast_refresh = (ImageButton) findViewById(R.id.ib_forecast_refresh);
		iv_forecast_pic = (ImageView) findViewById(R.id.iv_forecast_pic);
		iv_forecast_tomorrow_pic = (ImageView) findViewById(R.id.iv_forecast_tomorrow_pic);
		iv_forecast_bermorgen_pic = (ImageView) findViewById(R.id.iv_forecast_bermorgen_pic);
		iv_forecast_thrid_day_pic = (ImageView) findViewById(R.id.iv_forecast_thrid_day_pic);

		tv_forecast_current_temperature = (TextView) findViewById(R.id.tv_forecast_current_temperature);
		tv_forecast_temperature_range = (TextView) findViewById(R.id.tv_forecast_temperature_range);
		tv_forecast_weather = (TextView) findViewById(R.id.tv_forecast_weather);
		tv_forecast_pm25 = (TextView) findViewById(R.id.tv_forecast_pm25);
		tv_forecast_location = (TextView) findViewById(R.id.tv_forecast_location);
		tv_forecast_time = (TextView) findViewById(R.id.tv_forecast_time);
		tv_forecast_tomorrow = (TextView) findViewById(R.id.tv_forecast_tomorrow);
		tv_forecast_tomorrow_weather = (TextView) findViewById(R.id.tv_forecast_tomorrow_weather);
		tv_forecast_tomorrow_temperature_range = (TextView) findViewById(R.id.tv_forecast_tomorrow_temperature_range);
		tv_forecast_bermorgen = (TextView) findViewById(R.id.tv_forecast_bermorgen);
		tv_forecast_bermorgen_weather = (TextView) findViewById(R.id.tv_forecast_bermorgen_weather);
		tv_forecast_bermorgen_temperature_range = (TextView) findViewById(R.id.tv_forecast_bermorgen_temperature_range);
		tv_forecast_thrid_day = (TextView) findViewById(R.id.tv_forecast_thrid_day);
		tv_forecast_thrid_day_weather = (TextView) findViewById(R.id.tv_forecast_thrid_day_weather);
		tv_forecast_thrid_day_temperature_range = (TextView) findViewById(R.id.tv_forecast_thrid_day_temperature_range);
	}

	private void initViewListener() {
		ib_forecast_refresh.setOnClickListener(this);
		ib_forecast_back.setOnClickListener(this);
	}

	private void initWeatherData(double lng, double lat) {
		// The connectivity check only shows a dialog; the progress dialog and the request below go
		// ahead either way.
		checkNetWork();
		showRoundProcessDialog(ForecastFragmentActivity.this);
		// The progress dialog is dismissed in onFailure, in the non-success branch, or at the end
		// of setViewData.
		MyApplication.fh.get(URLS.getWeatherUrl(lng, lat), new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.i("TAG", "-onFailure>> " + strMsg);
				showRoundProcessDialogCancel();
				Toast.makeText(ForecastFragmentActivity.this, "网络异常，请确保网络流畅", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String result) {
				try {
					Log.i("CWS", result);
					// fastjson maps the body onto Weather; a status other than "success" gets the
					// same toast as a network error.
					weather = JSONObject.parseObject(result, Weather.class);
					if (weather != null && weather.getStatus().equals("success")) {
						refreshtime = DateFormatUtils.format(
								System.currentTimeMillis(), "yyyy-MM-dd");
						// 72 * 3600 * 1000 = 259,200,000 ms, exactly three days, which stays
						// within int range before being added to the long timestamp; called on a
						// Monday, the label shows Thursday's date.
						thrid_day = DateFormatUtils.format(
								System.currentTimeMillis() + 72 * 3600 * 1000,
								"MM月dd日");
						// Only reached with status "success"; setViewData reads results[0] and
						// weather_data indexes 0 to 3.
						setViewData();
					} else {
						Toast.makeText(ForecastFragmentActivity.this, R.string.net_exception, Toast.LENGTH_SHORT).show();
						showRoundProcessDialogCancel();
					}

					super.onSuccess(result);
				} catch (Exception e) {
					Log.i("CRASH", e.toString());
					Toast.makeText(MyApplication.mContext, R.string.net_exception, Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	/**
	 * Fills the views from results[0]: weather_data index 0 is today, 1 tomorrow, 2 the day after,
	 * 3 the third day, and each weather string also picks an icon through WeatherToIconUtils.
	 */
	private void setViewData() {
		// Today's date field carries the current temperature; for a value like "周三 (实时：18℃)" the
		// substring below yields "18℃", dropping the final character.
		String temperature = weather.getResults().get(0).getWeather_data()
				.get(0).getDate();
		iv_forecast_pic
				.setImageResource(WeatherToIconUtils.getIconByWeather(weather
						.getResults().get(0).getWeather_data().get(0)
						.getWeather()));
		// 当前温度取自日期描述中“：”之后、末尾字符之前的部分
		tv_forecast_current_temperature.setText(temperature.substring(
				temperature.indexOf("：") + 1, temperature.length() - 1));
		tv_forecast_temperature_range.setText(weather.getResults().get(0)
				.getWeather_data().get(0).getTemperature());
		tv_forecast_weather.setText(weather.getResults().get(0)
				.getWeather_data().get(0).getWeather());

		tv_forecast_pm25.setText("PM2.5  "
				+ (weather.getResults().get(0).getPm25()));

		tv_forecast_location
				.setText(weather.getResults().get(0).getCurrentCity());
		tv_forecast_time.setText(refreshtime + "更新");
		tv_forecast_tomorrow_weather.setText(weather.getResults().get(0)
				.getWeather_data().get(1).getWeather());
		iv_forecast_tomorrow_pic
				.setImageResource(WeatherToIconUtils.getIconByWeather(weather
						.getResults().get(0).getWeather_data().get(1)
						.getWeather()));
		tv_forecast_tomorrow_temperature_range.setText(weather.getResults()
				.get(0).getWeather_data().get(1).getTemperature());
		tv_forecast_bermorgen_weather.setText(weather.getResults().get(0)
				.getWeather_data().get(2).getWeather());
		iv_forecast_bermorgen_pic
				.setImageResource(WeatherToIconUtils.getIconByWeather(weather
						.getResults().get(0).getWeather_data().get(2)
						.getWeather()));
		tv_forecast_bermorgen_temperature_range.setText(weather.getResults()
				.get(0).getWeather_data().get(2).getTemperature());
		// Only the third-day label gets a computed date here; the tomorrow and day-after labels
		// are not set in this method.
		tv_forecast_thrid_day.setText(thrid_day);
		tv_forecast_thrid_day_weather.setText(weather.getResults().get(0)
				.getWeather_data().get(3).getWeather());
		iv_forecast_thrid_day_pic
				.setImageResource(WeatherToIconUtils.getIconByWeather(weather
						.getResults().get(0).getWeather_data().get(3)
						.getWeather()));
		tv_forecast_thrid_day_temperature_range.setText(weather.getResults()
				.get(0).getWeather_data().get(3).getTemperature());
		// Dismissing the progress dialog last keeps it visible until every view has been filled.
		showRoundProcessDialogCancel();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_forecast_back:
			back();
			break;
		case R.id.ib_forecast_refresh:
			// One full turn around the button's centre over one second; setFillAfter(false)
			// returns the button to its original orientation afterwards.
			RotateAnimation ra = new RotateAnimation(0, 360,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			ra.setDuration(1000);
			ra.setFillAfter(false);
			ib_forecast_refresh.startAnimation(ra);

			// Placeholder text replaces the old values while the new request is pending.
			tv_forecast_current_temperature.setText("--°");
			tv_forecast_temperature_range.setText("-°~-°");
			tv_forecast_weather.setText(null);
			tv_forecast_pm25.setText("PM2.5  ");
			tv_forecast_location.setText(null);
			tv_forecast_time.setText("-- 更新");
			tv_forecast_tomorrow_weather.setText(null);
			tv_forecast_tomorrow_temperature_range.setText("-°~-°");
			tv_forecast_bermorgen_weather.setText(null);
			tv_forecast_bermorgen_temperature_range.setText("-°~-°");
			tv_forecast_thrid_day.setText(null);
			tv_forecast_thrid_day_weather.setText(null);
			tv_forecast_thrid_day_temperature_range.setText("-°~-°");

			// Uses the stored coordinates, which is why they live in fields and are saved with
			// instance state.
			initWeatherData(mlng, mlat);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keys match those read back in onCreate.
		outState.putDouble("mlng", mlng);
		outState.putDouble("mlat", mlat);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 自动判断当前是否有网络连接
	 */
	private void checkNetWork() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
		// No active network, or one reported as unavailable, triggers the prompt; otherwise
		// nothing is shown.
		if (networkinfo == null || !networkinfo.isAvailable()) {
			new AlertDialog.Builder(ForecastFragmentActivity.this)
					.setTitle("没有可用的移动网络和wifi").setMessage("是否对网络进行设置？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The explicit component targets the system wireless settings
									// screen.
									Intent mIntent = new Intent("/");
									ComponentName comp = new ComponentName(
											"com.android.settings",
											"com.android.settings.WirelessSettings");
									mIntent.setComponent(comp);
									mIntent.setAction("android.intent.action.VIEW");
									startActivityForResult(mIntent, 0);
								}
							}).setNeutralButton("否", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Declining only closes the dialog; the forecast request
									// started by the caller continues.
									dialog.cancel();
								}
							}).create().show();
		}
	}

}
