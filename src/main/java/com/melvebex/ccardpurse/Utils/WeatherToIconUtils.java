/*
 * Maps a Chinese weather description to a drawable resource id by testing the text against fixed
 * strings in order, so the first matching branch decides the icon. Every test but the last is an
 * exact String.equals match; the last catches any text containing 霾. Text that matches nothing,
 * including unlisted transitions, gets the sunny icon. A null argument throws NullPointerException
 * at the first equals call.
 */
package com.melvebex.ccardpurse.Utils;

import com.melvebex.ccardpurse.R;

public class WeatherToIconUtils {

	public static int getIconByWeather(String weather) {
		int weatherIcon = R.drawable.rain;
		// For example, 多云转晴 takes this branch and gives sunny, whereas 晴转多云 is matched by the next
		// test and gives cloudy_day; each listed transition has its own exact string.
		if (weather.equals("晴") || weather.equals("多云转晴")) {
			weatherIcon = R.drawable.sunny;
		} else if (weather.equals("多云") || weather.equals("晴转多云")) {
			weatherIcon = R.drawable.cloudy_day;
		} else if (weather.equals("阴") || weather.equals("多云转阴")) {
			weatherIcon = R.drawable.cloudy;
		} else if (weather.equals("阵雨")) {
			weatherIcon = R.drawable.rain;
		} else if (weather.equals("雷阵雨")) {
			weatherIcon = R.drawable.thunder;
		} else if (weather.equals("雷阵雨伴有冰雹")) {
			weatherIcon = R.drawable.thunder_showers_suny;
		} else if (weather.equals("雨夹雪")) {
			weatherIcon = R.drawable.rain_snow;
		} else if (weather.equals("小雨") || weather.equals("中雨")
				|| weather.equals("大雨")) {
			weatherIcon = R.drawable.rain;
		} else if (weather.equals("暴雨")) {
			weatherIcon = R.drawable.heavy_rain;
		} else if (weather.equals("大暴雨")) {
			weatherIcon = R.drawable.heavy_rain;
		} else if (weather.equals("特大暴雨")) {
			weatherIcon = R.drawable.heavy_rain;
		} else if (weather.equals("阵雪")) {
			weatherIcon = R.drawable.snow;
		} else if (weather.equals("小雪")) {
			weatherIcon = R.drawable.snow;
		} else if (weather.equals("中雪")) {
			weatherIcon = R.drawable.snow;
		} else if (weather.equals("大雪")) {
			weatherIcon = R.drawable.heavy_snow;
		} else if (weather.equals("暴雪")) {
			weatherIcon = R.drawable.heavy_snow;
		} else if (weather.equals("雾")) {
			weatherIcon = R.drawable.fog;
		} else if (weather.equals("冻雨")) {
			weatherIcon = R.drawable.sleet;
		} else if (weather.equals("沙尘暴")) {
			weatherIcon = R.drawable.dust;
		} else if (weather.equals("小雨转中雨") || weather.equals("中雨转大雨")) {
			weatherIcon = R.drawable.rain;
		} else if (weather.equals("大雨转暴雨")) {
			weatherIcon = R.drawable.heavy_rain;
		} else if (weather.equals("暴雨转大暴雨")) {
			weatherIcon = R.drawable.heavy_rain;
		} else if (weather.equals("大暴雨转特大暴雨")) {
			weatherIcon = R.drawable.heavy_rain;
		} else if (weather.equals("小雪转中雪")) {
			weatherIcon = R.drawable.snow;
		} else if (weather.equals("中雪转大雪")) {
			weatherIcon = R.drawable.snow;
		} else if (weather.equals("大雪转暴雪")) {
			weatherIcon = R.drawable.heavy_snow;
		} else if (weather.equals("浮尘")) {
			weatherIcon = R.drawable.dust;
		} else if (weather.equals("扬沙")) {
			weatherIcon = R.drawable.dust;
		} else if (weather.equals("强沙尘暴")) {
			weatherIcon = R.drawable.dust;
		} else if (weather.contains("霾")) {
			weatherIcon = R.drawable.dust;
		} else {
			weatherIcon = R.drawable.sunny;
		}
		return weatherIcon;
	}
}
