/*
 * Supplies the city configuration. One city is built in code, and its service, weather and update
 * URLs all share the host taken from the bus.host property. Lookups match a name against that
 * list. Choosing the current city also picks one of its servers and restarts the MinaClient
 * connection to it, so setCurCityItem has a side effect on the network connection as well as
 * storing the city.
 */
package com.pelnenia.app.bus.wanzhou.util;

import com.pelnenia.app.bus.wanzhou.R;
import com.pelnenia.app.bus.wanzhou.model.CityItem;
import com.pelnenia.app.bus.wanzhou.model.ServerItem;
import com.pelnenia.app.bus.wanzhou.model.WeatherItem;
import com.pelnenia.its.gps.mina.client.MinaClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CityManager {
	private static CityManager _instance;
	public static CityManager getInstance(){
		if(_instance==null){
			_instance = new CityManager();
		}
		return _instance;
	}
	private CityItem curCityItem;
	private String gpsCity;
	/**
	 * Builds new objects on every call, so the items returned by loadCity are fresh copies and are
	 * never shared instances.
	 */
	public List<CityItem> getCitys(){
		List<CityItem> lst = new ArrayList<CityItem>();
		CityItem model = new CityItem();
		
		// The server's host is the setting bus.host, or else the address below.
		String host = System.getProperty("bus.host", "203.0.113.10");
		model.setId(1);
		model.setCityName("万州");
		model.setRestURL("http://"+host+":14330/itsgateway/services/");
		// Weather pages are fetched through the gateway's getcontent action, which is given the
		// outside weather URL as its url parameter.
		model.setWeatherURL("http://"+host+":14330/itsgateway/common/getcontent.action?url=http://m.weather.com.cn/data/");
		List<WeatherItem> weathers = new ArrayList<WeatherItem>();
		// Pairs the display name with the weather page file for that city.
		weathers.add(new WeatherItem("万州","101041300.html"));
		
		model.setWeatherCitys(weathers);
		List<ServerItem> lstServer = new ArrayList<ServerItem>();
		lstServer.add(new ServerItem(host,9600));
		model.setServers(lstServer);
		model.setUpdateURL("http://"+host+":14330/NjuMobileBus/");
		model.setAds(new int[]{R.drawable.ad1,R.drawable.ad2});
		lst.add(model);
		return lst;
	}
	public CityItem loadCity(String cityName){
		CityItem retVal = null;
		List<CityItem> citys = getCitys();
		for(CityItem item:citys){
			// Matches by prefix, so a name like 万州区 selects 万州. cityName must be non-null.
			if(cityName.startsWith(item.getCityName())){
				retVal=item;
				break;
			}
		}
		return retVal;
	}
	public CityItem loadCity(CityItem model){
		CityItem retVal = null;
		List<CityItem> citys = getCitys();
		for(CityItem item:citys){
			// Unlike the string overload, this one needs an exact name match.
			if(item.getCityName().equals(model.getCityName())){
				retVal=item;
				break;
			}
		}
		return retVal;
	}
		
	public CityItem loadDefaultCity(){
		CityItem retVal = null;
		List<CityItem> citys = getCitys();
		if(citys.size()>0){
			retVal = citys.get(0);
		}
		return retVal;
	}
	public CityItem getCurCityItem() {
		return curCityItem;
	}
	public void setCurCityItem(CityItem curCityItem) {
		this.curCityItem = curCityItem;
		// The city must have at least one server, since the index is taken modulo the list size.
		List<ServerItem> items = curCityItem.getServers();
		// Seeding with the list size makes the pick repeat whenever the size is the same, so a
		// one-server list always yields index 0.
		Random rand = new Random(items.size());
		int index = Math.abs(rand.nextInt())%items.size();
		if(index>=items.size()){
			index = items.size()-1;
		}
		ServerItem item = items.get(index);
		// Closing first means the client never holds two connections when the city changes.
		MinaClient.getInstance().close();
		MinaClient.getInstance().startInThread(item.getAddress(),item.getPort());
	}
	public String getGpsCity() {
		return gpsCity;
	}
	public void setGpsCity(String gpsCity) {
		this.gpsCity = gpsCity;
	}
	public static void main(String[] args) {
		
		
	}
}
