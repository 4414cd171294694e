package com.pelnenia.app.bus.wanzhou.api;

import com.pelnenia.app.bus.wanzhou.util.CityManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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

	/**
	 * A value as one path segment: percent-encoded as UTF-8, so a '/', '?', '#' or space in it
	 * stays inside its segment. Null goes as "null".
	 */
	protected static String segment(String value) {
		try {
			return value == null ? null : URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) {
	}

}
