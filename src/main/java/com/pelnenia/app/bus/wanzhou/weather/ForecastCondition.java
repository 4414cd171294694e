/*
 * Holds one day's forecast as four texts, each with a getter and setter. low and high are not
 * parsed, so nothing checks that low is below high.
 */
package com.pelnenia.app.bus.wanzhou.weather;

/**
 * The forecast of one day.
 */
public class ForecastCondition {
	private String day_of_week;
	private String low;
	private String high;
	private String condition;

	public String getDay_of_week() {
		return day_of_week;
	}

	public void setDay_of_week(String day_of_week) {
		this.day_of_week = day_of_week;
	}

	public String getLow() {
		return low;
	}

	public void setLow(String low) {
		this.low = low;
	}

	public String getHigh() {
		return high;
	}

	public void setHigh(String high) {
		this.high = high;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
}
