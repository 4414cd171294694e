/*
 * Builds a City for the given name and coordinates, then fills in its weather by fetching an XML
 * feed over HTTPS and streaming it through a SAX content handler. The time, location and name are
 * set before any network work, so when the request or parse throws an Exception the caller still
 * gets a City carrying those fields but no weather. The failure is only logged and is not
 * rethrown.
 */
package com.pelnenia.app.bus.wanzhou.net.connection;

import android.content.Context;
import android.util.Log;

import com.pelnenia.app.bus.wanzhou.util.Utils;
import com.pelnenia.app.bus.wanzhou.weather.City;
import com.pelnenia.app.bus.wanzhou.weather.WeatherSAXParse;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class WeatherNetwork {

	public static String getGoogleUrl(String weather)
	{
		// The argument is appended to the query as is, so the caller must URL-encode it first, as
		// getWeather does.
		return "https://www.google.com.hk/ig/api?hl=zh-cn&"+"weather="+weather;
		 
	}
	public static City getWeather(Context context,String cityname,String lat,String lng) {
		
		City city = new City();
		
		city.setLat(lat);
		city.setLon(lng);
		city.setUpdateTime(Utils.getLocCurrentTime());
		city.setName(cityname);
		
        try{ 
        	// Encoding in UTF-8 turns a non-ASCII name such as 万州 into percent-escapes that are
        	// valid in a query string.
        	URL url = new URL(getGoogleUrl(URLEncoder.encode(cityname, "utf-8"))); 
        	SAXParserFactory spf = SAXParserFactory.newInstance(); 
        	// The response comes from the network: never resolve external entities
        	spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser sp = spf.newSAXParser(); 
            XMLReader xr = sp.getXMLReader(); 
            WeatherSAXParse weatherSAXParse = new WeatherSAXParse();
            xr.setContentHandler(weatherSAXParse); 
            InputStream in = url.openStream();
            try {
                xr.parse(new InputSource(new InputStreamReader(in,"utf-8")));
            } finally {
                in.close();
            }
              
        	// Reached only after a complete parse, so a failed request leaves the city's weather
        	// unset.
        	city.setCityweather(weatherSAXParse.getWeather()); 
        	
            }catch (Exception e){   
                e.printStackTrace();
                Log.e("Error",e.toString());
            } 
		return city;
	}
}
