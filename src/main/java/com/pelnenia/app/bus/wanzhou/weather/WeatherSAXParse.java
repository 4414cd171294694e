/*
 * SAX handler that builds a new Weather for each parse. startDocument creates it, startElement
 * either opens a section or copies a leaf's data attribute into that section's current object, and
 * endElement closes the section. The section field is the shared state that routes each leaf to
 * the right object. getWeather returns null until a parse has started.
 */
package com.pelnenia.app.bus.wanzhou.weather;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a weather reply, xml_api_reply/weather, into a Weather: its forecast_information, its
 * current_conditions and each forecast_conditions in document order. Every value stands in the
 * data attribute of a child of those sections.
 */
public class WeatherSAXParse extends DefaultHandler {
	private Weather weather;
	private ForecastInformation information;
	private CurrentCondition current;
	private ForecastCondition forecast;
	/**
	 * Name of the open section, or null outside one; while it is null, leaves with data are
	 * ignored.
	 */
	private String section;

	public Weather getWeather() {
		return weather;
	}

	@Override
	public void startDocument() {
		weather = new Weather();
		weather.setForecasts(new ArrayList<ForecastCondition>());
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// A parser that is not namespace-aware may pass an empty localName, so the qualified name
		// is used in that case.
		String name = localName.length() > 0 ? localName : qName;
		String data = attributes.getValue("data");
		if ("forecast_information".equals(name)) {
			information = new ForecastInformation();
			weather.setForecastInformation(information);
		} else if ("current_conditions".equals(name)) {
			current = new CurrentCondition();
			weather.setCurrentCondition(current);
		} else if ("forecast_conditions".equals(name)) {
			forecast = new ForecastCondition();
			weather.getForecasts().add(forecast);
		} else if (data != null && section != null) {
			// Leaves keep section unchanged; for example, temp_c inside current_conditions gives
			// the path current_conditions/temp_c.
			setValue(section + "/" + name, data);
			return;
		} else {
			return;
		}
		section = name;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = localName.length() > 0 ? localName : qName;
		// Only the section's own end tag clears it; the end tags of its leaves leave it open.
		if (name.equals(section)) {
			section = null;
		}
	}

	/**
	 * Paths not listed here are dropped silently, and a repeated leaf overwrites the earlier
	 * value.
	 */
	private void setValue(String path, String data) {
		if ("forecast_information/city".equals(path)) {
			information.setCity(data);
		} else if ("forecast_information/forecast_date".equals(path)) {
			information.setForecast_date(data);
		} else if ("current_conditions/condition".equals(path)) {
			current.setCondition(data);
		} else if ("current_conditions/temp_c".equals(path)) {
			current.setTemp_c(data);
		} else if ("forecast_conditions/day_of_week".equals(path)) {
			forecast.setDay_of_week(data);
		} else if ("forecast_conditions/low".equals(path)) {
			forecast.setLow(data);
		} else if ("forecast_conditions/high".equals(path)) {
			forecast.setHigh(data);
		} else if ("forecast_conditions/condition".equals(path)) {
			forecast.setCondition(data);
		}
	}
}
