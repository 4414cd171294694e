/*
 * Shared constants: handler message codes, string flags that name the app's screens, and default
 * unit information.
 */
package com.pelnenia.app.bus.wanzhou.util;

public class IConst {
	/**
	 * These fields are static but not final. Any code can change them, and they cannot serve as
	 * switch case labels.
	 */
	public static int MSG_SHOWPROCESS = 0x01;
	public static int MSG_HIDEPROCESS = 0x02;
	public static int MSG_NETWORKERROR = 0x03;
	public static int MSG_REFRESHDATA = 0x04;
	public static int MSG_SHOWDATA = 0x05;
	public static int MSG_SHOWDATA_NONE = 0x06;
	public static int MSG_DOWNLOADSTART = 0x07;
	public static int MSG_SHOWRATE = 0x08;
	public static int MSG_DOWNLOADFINISH = 0x09;
	/**
	 * 0x0a is skipped, so new codes must avoid the values already taken.
	 */
	public static int MSG_SHOWDATA_STATIONINFO = 0x0b;

	/**
	 * ModuleManager assigns these strings as module flags, so the flag, not the id, tells modules
	 * apart.
	 */
	public static String ACTIVITY_BUS = "activity_bus";
	public static String ACTIVITY_LINE = "activity_line";
	public static String ACTIVITY_WEATHER = "activity_weather";
	public static String ACTIVITY_MAP = "activity_map";
	public static String ACTIVITY_SETTING = "activity_setting";
	public static String ACTIVITY_FAVORITE = "activity_favorite";
	public static String ACTIVITY_USERAPPRAISE = "activity_userappraise";
	public static String ACTIVITY_FEEDBACK = "activity_feedback";

	public static String BASEINFO_UNITCODE = "01";
	/**
	 * An empty default that code elsewhere may replace at run time, since the field is not final.
	 */
	public static String BASEINFO_UNITNAME = "";
	public static int BASEINFO_ACCESSLEVEL = 0;

}
