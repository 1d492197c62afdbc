/*
 * One city's weather: currentCity, pm25 as an unparsed string, and weather_data, a list of
 * WeatherData days. Each field is a reference set from outside, so any of them may be null.
 */
package com.melvebex.ccardpurse.domain;

import java.util.List;

//一个城市的天气：城市名、PM2.5、从今天起逐日的预报
public class WeatherResult {
	private String currentCity;
	private String pm25;
	private List<WeatherData> weather_data;
	public String getCurrentCity() {
		return currentCity;
	}
	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}
	public String getPm25() {
		return pm25;
	}
	public void setPm25(String pm25) {
		this.pm25 = pm25;
	}
	public List<WeatherData> getWeather_data() {
		return weather_data;
	}
	public void setWeather_data(List<WeatherData> weather_data) {
		this.weather_data = weather_data;
	}
}
