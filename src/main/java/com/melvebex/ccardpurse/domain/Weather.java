/*
 * Top level of a weather response: status is a string flag and results is a list of WeatherResult.
 * Check results for null and emptiness before taking its first element.
 */
package com.melvebex.ccardpurse.domain;

import java.util.List;

//百度天气接口的返回：status为"success"时results[0]是所查位置的天气
public class Weather {
	private String status;
	private List<WeatherResult> results;
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public List<WeatherResult> getResults() {
		return results;
	}
	public void setResults(List<WeatherResult> results) {
		this.results = results;
	}
}
