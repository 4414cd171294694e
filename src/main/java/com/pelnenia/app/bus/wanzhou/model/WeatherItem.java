package com.pelnenia.app.bus.wanzhou.model;

/**
 * A weather city and the page suffix its weather is read from.
 */
public class WeatherItem {
	private String cityName;
	private String url;

	public WeatherItem(String cityName, String url) {
		this.cityName = cityName;
		this.url = url;
	}

	public String getCityName() {
		return cityName;
	}

	public String getUrl() {
		return url;
	}
}
