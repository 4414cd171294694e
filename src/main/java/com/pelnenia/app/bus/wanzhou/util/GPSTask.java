/*
 * Timer job that fetches live bus positions for the line's currently shown direction and passes
 * them to the station detail screen to redraw.
 */
package com.pelnenia.app.bus.wanzhou.util;

import com.pelnenia.app.bus.wanzhou.StationInLineDetailPageActivity;
import com.pelnenia.app.bus.wanzhou.model.bus.Station;
import com.pelnenia.its.gps.common.BusManager;
import com.pelnenia.its.gps.common.LiveBus;

import java.util.List;
import java.util.TimerTask;

public class GPSTask extends TimerTask {
	StationInLineDetailPageActivity activity;
	public List<Station> stations0Array;
	public List<Station> stations1Array;
	private int gprsid;
	
	public GPSTask() {
	}

	/**
	 * The line id and station lists are copied once here. currentItem is read on every run, so
	 * switching tabs takes effect at the next tick.
	 */
	public GPSTask(StationInLineDetailPageActivity activity) {
		this.activity = activity;
		this.stations0Array = activity.stations0Array;
		this.stations1Array = activity.stations1Array;
		this.gprsid = activity.gprsid;
	}

	@Override
	public void run() {

		List<LiveBus> lst0 = null;
		// Only the direction on screen is queried, so the other list is passed as null.
		if(activity.currentItem==0){
			lst0 = BusManager.getInstance().getBuses(gprsid,0);
		}
		List<LiveBus> lst1 = null;
		if(activity.currentItem==1){
			lst1 = BusManager.getInstance().getBuses(gprsid,1);			
		}
		// Catching here keeps an exception out of Timer's thread, which would otherwise stop and
		// cancel all scheduled tasks.
		try {
			activity.refreshGPSInfoByHandle(lst0, lst1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
