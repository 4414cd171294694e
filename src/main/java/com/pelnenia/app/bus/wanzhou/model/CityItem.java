/*
 * Holds one city's settings as plain fields with getters and setters. Nothing checks the values,
 * and every field is null or zero until it is set. The list and array setters keep the caller's
 * objects, so later changes to those objects show through the getters.
 */
package com.pelnenia.app.bus.wanzhou.model;

import java.util.List;

/**
 * A city the app serves: its gateway addresses, weather cities, dispatch servers and ad pictures.
 */
public class CityItem {
	private int id;
	private String cityName;
	private String restURL;
	private String weatherURL;
	private String updateURL;
	private List<WeatherItem> weatherCitys;
	private List<ServerItem> servers;
	/**
	 * Drawable resource ids that the home screen shows one image each in its flipper.
	 */
	private int[] ads;

	public void setId(int id) {
		this.id = id;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getRestURL() {
		return restURL;
	}

	public void setRestURL(String restURL) {
		this.restURL = restURL;
	}

	public String getWeatherURL() {
		return weatherURL;
	}

	public void setWeatherURL(String weatherURL) {
		this.weatherURL = weatherURL;
	}

	public String getUpdateURL() {
		return updateURL;
	}

	public void setUpdateURL(String updateURL) {
		this.updateURL = updateURL;
	}

	public List<WeatherItem> getWeatherCitys() {
		return weatherCitys;
	}

	public void setWeatherCitys(List<WeatherItem> weatherCitys) {
		this.weatherCitys = weatherCitys;
	}

	public List<ServerItem> getServers() {
		return servers;
	}

	public void setServers(List<ServerItem> servers) {
		this.servers = servers;
	}

	public int[] getAds() {
		return ads;
	}

	public void setAds(int[] ads) {
		this.ads = ads;
	}
}
