/*
 * Plain holder filled through one setter per field, with no checks. Numbers start at zero, and
 * texts and stations at null, until set. The two Station fields keep the objects they are given,
 * so later changes to those stations show through the getters.
 */
package com.pelnenia.app.bus.wanzhou.model.bus;

/**
 * A bus line in one direction, with its end stations and service times.
 */
public class Line {
	private int id;
	private int gprsid;
	private String name;
	private int direction;
	/**
	 * The service times are kept as the text given and are not parsed.
	 */
	private String firsttime;
	private String lasttime;
	private String remark;
	private int stationNo;
	private String stationName;
	/**
	 * The end stations of this direction; both are null until set.
	 */
	private Station from_station;
	private Station to_station;

	public void setId(int id) {
		this.id = id;
	}

	public int getGprsid() {
		return gprsid;
	}

	public void setGprsid(int gprsid) {
		this.gprsid = gprsid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public String getFirsttime() {
		return firsttime;
	}

	public void setFirsttime(String firsttime) {
		this.firsttime = firsttime;
	}

	public String getLasttime() {
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getStationNo() {
		return stationNo;
	}

	public void setStationNo(int stationNo) {
		this.stationNo = stationNo;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public Station getFrom_station() {
		return from_station;
	}

	public void setFrom_station(Station from_station) {
		this.from_station = from_station;
	}

	public Station getTo_station() {
		return to_station;
	}

	public void setTo_station(Station to_station) {
		this.to_station = to_station;
	}
}
