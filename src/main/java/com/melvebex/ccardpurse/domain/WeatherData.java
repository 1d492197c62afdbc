/*
 * One day's forecast as three display strings: date, weather and temperature. temperature holds a
 * range as text, so any numeric use needs it parsed first.
 */
package com.melvebex.ccardpurse.domain;

//一天的预报：日期（今天的带“(实时：N℃)”）、天气、温度范围
public class WeatherData {
	private String date;
	private String weather;
	private String temperature;
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getWeather() {
		return weather;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}
	public String getTemperature() {
		return temperature;
	}
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
}
