package com.pelnenia.its.gps.common;

/**
 * 
 * 数据过滤接口
 * 
 *
 */
public interface DataFilter {
	
	/**
	 * 
	 * 过支策略接口，参数含义：gpsid,stationIndex方向（0上行，1下行）
	 * 
	 * @param gpsid 当前车辆定位后所绑定的gpsid
	 */
	public boolean filter(int gpsid,int stationIndex,int direction);
	
	/**
	 * 
	 * 过滤策略接口，参数含义：命令包
	 * 
	 */
	public boolean filter(Object pack);
}
