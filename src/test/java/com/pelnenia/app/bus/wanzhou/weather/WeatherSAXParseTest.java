/*
 * Runs WeatherSAXParse over a small XML reply with the JDK's SAX parser and checks that each
 * section lands in its part of the Weather model. Those parts are the forecast information, the
 * current conditions, and one ForecastCondition per forecast_conditions element, in document
 * order. Values are read from the data attributes and kept as strings, numbers included. No
 * Robolectric runner is used, so the handler only needs plain SAX callbacks.
 */
package com.pelnenia.app.bus.wanzhou.weather;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/** The reply WeatherNetwork requests comes from a fixed public address: its parser reads one of that format. */
public class WeatherSAXParseTest {

	@Test
	public void readsEachSection() throws Exception {
		String xml = "<?xml version=\"1.0\"?><xml_api_reply version=\"1\"><weather module_id=\"0\">"
				+ "<forecast_information><city data=\"Wanzhou, Chongqing\"/><forecast_date data=\"2026-12-17\"/></forecast_information>"
				+ "<current_conditions><condition data=\"多云\"/><temp_f data=\"50\"/><temp_c data=\"10\"/></current_conditions>"
				+ "<forecast_conditions><day_of_week data=\"周四\"/><low data=\"5\"/><high data=\"12\"/><condition data=\"晴\"/></forecast_conditions>"
				+ "<forecast_conditions><day_of_week data=\"周五\"/><low data=\"4\"/><high data=\"11\"/><condition data=\"小雨\"/></forecast_conditions>"
				+ "</weather></xml_api_reply>";
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		WeatherSAXParse parse = new WeatherSAXParse();
		reader.setContentHandler(parse);
		// Parsing must finish before getWeather is read, since the handler fills the model as
		// elements arrive.
		reader.parse(new InputSource(new StringReader(xml)));

		Weather weather = parse.getWeather();
		assertEquals("Wanzhou, Chongqing", weather.getForecastInformation().getCity());
		assertEquals("2026-12-17", weather.getForecastInformation().getForecast_date());
		assertEquals("多云", weather.getCurrentCondition().getCondition());
		assertEquals("10", weather.getCurrentCondition().getTemp_c());
		// Two forecast_conditions elements give two forecasts; index 1 is the second one, 周五.
		assertEquals(2, weather.getForecasts().size());
		ForecastCondition friday = weather.getForecasts().get(1);
		assertEquals("周五", friday.getDay_of_week());
		assertEquals("4", friday.getLow());
		assertEquals("11", friday.getHigh());
		assertEquals("小雨", friday.getCondition());
	}
}
