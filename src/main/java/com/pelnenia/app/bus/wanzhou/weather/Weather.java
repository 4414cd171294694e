/*
 * Holds one parsed weather reply. WeatherSAXParse creates it at document start with an empty
 * forecasts list, then sets each section object as soon as it meets that section's start tag.
 */
package com.pelnenia.app.bus.wanzhou.weather;

import java.util.List;

/**
 * Current conditions and the forecast of a city.
 */
public class Weather {
	private ForecastInformation forecastInformation;
	private CurrentCondition currentCondition;
	/**
	 * Filled in document order, one entry per forecast_conditions; stays null until setForecasts
	 * is called, so a Weather built outside the parser has no list.
	 */
	private List<ForecastCondition> forecasts;

	public ForecastInformation getForecastInformation() {
		return forecastInformation;
	}

	public void setForecastInformation(ForecastInformation forecastInformation) {
		this.forecastInformation = forecastInformation;
	}

	public CurrentCondition getCurrentCondition() {
		return currentCondition;
	}

	public void setCurrentCondition(CurrentCondition currentCondition) {
		this.currentCondition = currentCondition;
	}

	public List<ForecastCondition> getForecasts() {
		return forecasts;
	}

	public void setForecasts(List<ForecastCondition> forecasts) {
		this.forecasts = forecasts;
	}
}
