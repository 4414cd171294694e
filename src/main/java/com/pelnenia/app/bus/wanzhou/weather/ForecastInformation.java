/*
 * Plain holder of the city and forecast date, both kept as strings, which WeatherSAXParse fills
 * from a reply's forecast_information section.
 */
package com.pelnenia.app.bus.wanzhou.weather;

/**
 * What place and day a forecast is for.
 */
public class ForecastInformation {
	private String city;
	private String forecast_date;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getForecast_date() {
		return forecast_date;
	}

	public void setForecast_date(String forecast_date) {
		this.forecast_date = forecast_date;
	}
}
