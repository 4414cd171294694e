/*
 * Plain holder for one station: its name, position, line and order on it, distance from the start,
 * and arrival fields. Each field is set through its own setter with no checks. id, orderno,
 * isarrive and arrive_onboardid are Integer, so they are null while unset, while the other numbers
 * start at zero.
 */
package com.pelnenia.app.bus.wanzhou.model.bus;

/**
 * A station of a line; bystartdistance is in km from the line's first station.
 */
public class Station {
	private Integer id;
	private String name;
	/**
	 * Plain doubles with no range check; Utils.getDistance takes such coordinates in degrees.
	 */
	private double lat;
	private double lon;
	private int gprsid;
	private Integer orderno;
	private int direction;
	private double bystartdistance;
	private boolean isOpen;
	private Integer isarrive;
	/**
	 * An Integer, so null marks an unset value as distinct from zero.
	 */
	private Integer arrive_onboardid;
	private int busstate;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public int getGprsid() {
		return gprsid;
	}

	public void setGprsid(int gprsid) {
		this.gprsid = gprsid;
	}

	public Integer getOrderno() {
		return orderno;
	}

	public void setOrderno(Integer orderno) {
		this.orderno = orderno;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public double getBystartdistance() {
		return bystartdistance;
	}

	public void setBystartdistance(double bystartdistance) {
		this.bystartdistance = bystartdistance;
	}

	public boolean getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public Integer getIsarrive() {
		return isarrive;
	}

	public void setIsarrive(Integer isarrive) {
		this.isarrive = isarrive;
	}

	public Integer getArrive_onboardid() {
		return arrive_onboardid;
	}

	public void setArrive_onboardid(Integer arrive_onboardid) {
		this.arrive_onboardid = arrive_onboardid;
	}

	public void setBusstate(int busstate) {
		this.busstate = busstate;
	}
}
