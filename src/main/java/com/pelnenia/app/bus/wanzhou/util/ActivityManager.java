/*
 * Process-wide holder, created on first use, that keeps the previously shown activity and opens
 * the station-in-line detail screen for a bus line. The screen receives the line's data as intent
 * extras.
 */
package com.pelnenia.app.bus.wanzhou.util;

import android.content.Context;
import android.content.Intent;

import com.pelnenia.app.bus.wanzhou.BaseActivity;
import com.pelnenia.app.bus.wanzhou.StationInLineDetailPageActivity;
import com.pelnenia.app.bus.wanzhou.model.bus.Line;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {
	private static ActivityManager _instance;
	public static ActivityManager getInstance(){
		if(_instance==null){
			_instance = new ActivityManager();
		}
		return _instance;
	}
	List<BaseActivity> activities = new ArrayList<BaseActivity>();
	private BaseActivity preActivity;
	
	/**
	 * Every extra key must match what StationInLineDetailPageActivity reads, so renaming one
	 * breaks the screen.
	 */
	public void showStationInLine(Line model,Context mContext){
		Intent intent = new Intent();
		intent.setClass(mContext, StationInLineDetailPageActivity.class);
		
		intent.putExtra("com.pelnenia.app.bus.gprsid", model.getGprsid());
		
		intent.putExtra("com.pelnenia.app.bus.linename", model.getName());
		intent.putExtra("com.pelnenia.app.bus.stationNo", model.getStationNo());
		// Falls back to the line's remark when the station name is null or empty.
		intent.putExtra("com.pelnenia.app.bus.stationname", (model.getStationName()!=null && model.getStationName().length()>0)?model.getStationName():model.getRemark());
		// The order number is always sent as -1 from here.
		intent.putExtra("com.pelnenia.app.bus.orderno", -1);
		intent.putExtra("com.pelnenia.app.bus.direction", model.getDirection());
		
		// Both the from and to stations must be non-null, or building the intent throws a
		// NullPointerException.
		intent.putExtra("com.pelnenia.app.bus.from", model.getFrom_station().getName());
		intent.putExtra("com.pelnenia.app.bus.to", model.getTo_station().getName());
		
		intent.putExtra("com.pelnenia.app.bus.firsttime", model.getFirsttime());
		intent.putExtra("com.pelnenia.app.bus.lasttime", model.getLasttime());
		
		// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the detail screen forward
		// instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mContext.startActivity(intent);
	}

	public BaseActivity getPreActivity() {
		return preActivity;
	}

	public void setPreActivity(BaseActivity preActivity) {
		this.preActivity = preActivity;
	}
	
}
