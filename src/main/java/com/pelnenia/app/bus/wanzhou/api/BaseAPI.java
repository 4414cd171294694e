package com.pelnenia.app.bus.wanzhou.api;

import com.pelnenia.app.bus.wanzhou.util.CityManager;

public class BaseAPI {

	/**
	 * Read on every call, so switching the current city redirects all requests at once.
	 */
	public String getBaseUrl() {
		return CityManager.getInstance().getCurCityItem().getRestURL();
	}
	
	public String getWeatherUrl() {
		return CityManager.getInstance().getCurCityItem().getWeatherURL();
	}
	
	public String getUpdateUrl() {
		return CityManager.getInstance().getCurCityItem().getUpdateURL();
	}
	
	public String getLinesUrl() {
		// Appended with no separator, so the REST URL must end with one.
		return getBaseUrl() + "lines";
	}
	
	public String getStationUrl() {
		return getBaseUrl() + "stations";
	}
	
	public String getAdviceUrl() {
		return getBaseUrl() + "userIdea";
	}
	
	public String getUserAppraiseUrl() {
		return getBaseUrl() + "userAppraise";
	}

	public static void main(String[] args) {
	}

}
