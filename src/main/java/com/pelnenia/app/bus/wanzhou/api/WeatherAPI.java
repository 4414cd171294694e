/*
 * Builds a weather request URL for a city name from the current city's settings in CityManager and
 * downloads the JSON reply. It turns the reply's nested weatherinfo object into a City that holds
 * a Weather. The reply's "message" field is itself a JSON string, so it is cleaned and parsed a
 * second time. Today's values plus temp2 to temp5 and weather2 to weather5 all go into one
 * CurrentCondition, while the ForecastInformation and forecast list are attached empty. Any
 * failure along the way makes getWeather return null instead of a City.
 */
package com.pelnenia.app.bus.wanzhou.api;

import android.content.Context;
import android.util.Log;

import com.pelnenia.app.bus.wanzhou.model.WeatherItem;
import com.pelnenia.app.bus.wanzhou.util.CityManager;
import com.pelnenia.app.bus.wanzhou.util.NetUtils;
import com.pelnenia.app.bus.wanzhou.util.Utils;
import com.pelnenia.app.bus.wanzhou.weather.City;
import com.pelnenia.app.bus.wanzhou.weather.CurrentCondition;
import com.pelnenia.app.bus.wanzhou.weather.ForecastCondition;
import com.pelnenia.app.bus.wanzhou.weather.ForecastInformation;
import com.pelnenia.app.bus.wanzhou.weather.Weather;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WeatherAPI {

    /**
     * 封装请求天气数据的URL
     * 
     * @param cityname 城市名称
     * @return
     */
    public static String getWeatherUrl(String cityname) {
        // The item is chosen in this order: an exact city-name match, else the first configured
        // weather city, else this placeholder built from two empty strings.
        WeatherItem wItem = new WeatherItem("", "");
        List<WeatherItem> citys = CityManager.getInstance().getCurCityItem().getWeatherCitys();
        if (citys.size() > 0) {
            wItem = citys.get(0);
        }
        // The first item is already selected before this loop, so the loop only replaces it when a
        // name matches exactly; the break keeps the first match if names repeat.
        for (WeatherItem item : citys) {
            if (item.getCityName().equals(cityname)) {
                wItem = item;
                break;
            }
        }
        // The base weather URL of the current city is joined directly to the chosen item's URL
        // part.
        return CityManager.getInstance().getCurCityItem().getWeatherURL() + wItem.getUrl();
    }


    /**
     * @param cityname name(中文)
     * @return
     */
    public static City getWeather(Context context, String cityname) {
        // The update time is stamped before any download. The name stored is the caller's, not the
        // one in the reply.
        City city = new City();
        city.setUpdateTime(Utils.getLocCurrentTime());
        city.setName(cityname);
        try {
            final Weather weather = new Weather();
            ForecastInformation curInfo = new ForecastInformation();
            CurrentCondition currentInfo = new CurrentCondition();
            List<ForecastCondition> list = new ArrayList<ForecastCondition>();

            String url = getWeatherUrl(cityname);

            String result = NetUtils.getUrl(url);

            // Any exception from here on, including a parse failure on either JSON layer, goes to
            // the catch below and makes the method return null.
            JSONObject json = new JSONObject(result);
            String strWeather = json.getString("message");
            // The Java literal here is two backslash characters; each such pair is removed before
            // the message text is parsed as JSON.
            strWeather = strWeather.replace("\\\\", "");
            JSONObject jsonWeather = new JSONObject(strWeather).getJSONObject("weatherinfo");

            String date_y = null;
            // org.json's getString throws JSONException when a key is absent, so a missing field
            // here sends control to the catch and the whole result becomes null. The same holds
            // for every field read below.
            if (jsonWeather.getString("date_y") != null)
                date_y = jsonWeather.getString("date_y");
            else
                date_y = "";

            String city_name = null;
            if (jsonWeather.getString("city") != null)
                city_name = jsonWeather.getString("city");
            else
                city_name = "";

            String temp1 = null;
            if (jsonWeather.getString("temp1") != null)
                temp1 = jsonWeather.getString("temp1");
            else
                temp1 = "";

            String weather1 = null;
            if (jsonWeather.getString("weather1") != null)
                weather1 = jsonWeather.getString("weather1");
            else
                weather1 = "";

            String fx1 = null;
            if (jsonWeather.getString("fx1") != null)
                fx1 = jsonWeather.getString("fx1");
            else
                fx1 = "";

            String fl1 = null;
            if (jsonWeather.getString("fl1") != null)
                fl1 = jsonWeather.getString("fl1");
            else
                fl1 = "";

            String index_d = null;
            if (jsonWeather.getString("index_d") != null)
                index_d = jsonWeather.getString("index_d");
            else
                index_d = "";

            String img_title1 = null;
            if (jsonWeather.getString("img_title1") != null)
                img_title1 = jsonWeather.getString("img_title1");
            else
                img_title1 = "";

            // The temp1, weather1, fx1 and fl1 values fill the temperature, condition, wind
            // direction and wind speed setters.
            currentInfo.setDate_y(date_y);
            currentInfo.setCity_name(city_name);
            currentInfo.setTemp_c(temp1);
            currentInfo.setCondition(weather1);
            currentInfo.setWinddirection(fx1);
            currentInfo.setWindspeed(fl1);
            currentInfo.setIndex_d(index_d);
            currentInfo.setImg_title1(img_title1);

            // 星期
            String week = null;
            if (jsonWeather.getString("week") != null)
                week = jsonWeather.getString("week");
            else
                week = "";
            currentInfo.setWeek(week);
            System.out.println(week);

            // The odd-numbered image keys fill consecutive setters: img_title3 fills
            // setImg_title2, img_title5 fills 3, img_title7 fills 4 and img_title9 fills 5.
            String img_title2 = null;
            if (jsonWeather.getString("img_title3") != null)
                img_title2 = jsonWeather.getString("img_title3");
            else
                img_title2 = "";

            String img_title3 = null;
            if (jsonWeather.getString("img_title5") != null)
                img_title3 = jsonWeather.getString("img_title5");
            else
                img_title3 = "";

            String img_title4 = null;
            if (jsonWeather.getString("img_title7") != null)
                img_title4 = jsonWeather.getString("img_title7");
            else
                img_title4 = "";

            String img_title5 = null;
            if (jsonWeather.getString("img_title9") != null)
                img_title5 = jsonWeather.getString("img_title9");
            else
                img_title5 = "";

            currentInfo.setImg_title2(img_title2);
            currentInfo.setImg_title3(img_title3);
            currentInfo.setImg_title4(img_title4);
            currentInfo.setImg_title5(img_title5);

            String temp2 = null;
            if (jsonWeather.getString("temp2") != null)
                temp2 = jsonWeather.getString("temp2");
            else
                temp2 = "";

            String weather2 = null;
            if (jsonWeather.getString("weather2") != null)
                weather2 = jsonWeather.getString("weather2");
            else
                weather2 = "";

            String temp3 = null;
            if (jsonWeather.getString("temp3") != null)
                temp3 = jsonWeather.getString("temp3");
            else
                temp3 = "";

            String weather3 = null;
            if (jsonWeather.getString("weather3") != null)
                weather3 = jsonWeather.getString("weather3");
            else
                weather3 = "";

            String temp4 = null;
            if (jsonWeather.getString("temp4") != null)
                temp4 = jsonWeather.getString("temp4");
            else
                temp4 = "";

            String weather4 = null;
            if (jsonWeather.getString("weather4") != null)
                weather4 = jsonWeather.getString("weather4");
            else
                weather4 = "";

            String temp5 = null;
            if (jsonWeather.getString("temp5") != null)
                temp5 = jsonWeather.getString("temp5");
            else
                temp5 = "";

            String weather5 = null;
            if (jsonWeather.getString("weather5") != null)
                weather5 = jsonWeather.getString("weather5");
            else
                weather5 = "";

            currentInfo.setTemp2(temp2);
            currentInfo.setWeather2(weather2);
            currentInfo.setTemp3(temp3);
            currentInfo.setWeather3(weather3);
            currentInfo.setTemp4(temp4);
            currentInfo.setWeather4(weather4);
            currentInfo.setTemp5(temp5);
            currentInfo.setWeather5(weather5);

            // curInfo and list are still the empty objects created above; only currentInfo carries
            // parsed data.
            weather.setForecastInformation(curInfo);
            weather.setCurrentCondition(currentInfo);
            weather.setForecasts(list);
            city.setCityweather(weather);
        } catch (Exception exception) {
            // Callers must handle null, which they receive for any network, parsing or
            // missing-field error.
            city = null;
            exception.printStackTrace();
            Log.e("Error", exception.toString());
        }
        return city;
    }
}
