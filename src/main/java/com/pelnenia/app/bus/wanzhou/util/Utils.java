package com.pelnenia.app.bus.wanzhou.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
	/**
	 * The choices of the reminder settings, stored as text in "mobileBusSetting". The station
	 * screens map them back by their index: aryRemaind's index + 1 is the reminder type.
	 */
	public static String[] aryArrive = { "1站", "2站", "3站" };
	public static String[] aryRemaind = { "铃声", "振动", "铃声振动", "不提醒" };
	public static String[] aryRefreshTime = { "5秒", "10秒", "30秒" };

	private static final double EARTH_RADIUS = 6378137;

	public static boolean getNetworkStatus(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Great-circle distance in metres between two points given in degrees.
	 */
	public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	public static String getCurrentTime() {
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

	public static String getLocCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * True when length bytes of a from aOffset equal those of b from bOffset.
	 */
	public static boolean compareArray(byte[] a, int aOffset, byte[] b, int bOffset, int length) {
		for (int i = 0; i < length; i++) {
			if (a[aOffset + i] != b[bOffset + i]) {
				return false;
			}
		}
		return true;
	}

	public static void printDebugInfo(String info) {
		Log.d(com.pelnenia.its.gps.common.IConst.TAG, info);
	}
}
