/*
 * Holds a city's name, its coordinates as text and its update time, which can only be set, and its
 * Weather, which can also be read. Nothing checks any value.
 */
package com.pelnenia.app.bus.wanzhou.weather;

/**
 * A city and its weather.
 */
public class City {
	private String name;
	private String lat;
	private String lon;
	private String updateTime;
	private Weather cityweather;

	public void setName(String name) {
		this.name = name;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public Weather getCityweather() {
		return cityweather;
	}

	public void setCityweather(Weather cityweather) {
		this.cityweather = cityweather;
	}
}
