/*
 * Mutable holder for one bus's last reported state, with only getters and setters and no checks.
 * The tests hand lists of it to the station screens' refreshGPSInfoByHandle.
 */
package com.pelnenia.its.gps.common;

/**
 * A bus as the dispatch server last reported it; stationNo is the station it is at or has just left.
 */
public class LiveBus {
	private int onboardId;
	private int gprsId;
	private int direction;
	/**
	 * Boxed, so latitude and longitude are null until set, while the int fields default to 0.
	 */
	private Double lat;
	private Double lng;
	private int speed;
	private int avgSpeed;
	private int busStatus;
	private int stationNo;
	private int isarrive;

	public int getOnboardId() {
		return onboardId;
	}

	public void setOnboardId(int onboardId) {
		this.onboardId = onboardId;
	}

	public int getGprsId() {
		return gprsId;
	}

	public void setGprsId(int gprsId) {
		this.gprsId = gprsId;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	/**
	 * Returns the boxed value, so unboxing it before setLat has been called throws a
	 * NullPointerException.
	 */
	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	/**
	 * Like getLat, this can return null when no longitude has been set.
	 */
	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getAvgSpeed() {
		return avgSpeed;
	}

	public void setAvgSpeed(int avgSpeed) {
		this.avgSpeed = avgSpeed;
	}

	public int getBusStatus() {
		return busStatus;
	}

	public void setBusStatus(int busStatus) {
		this.busStatus = busStatus;
	}

	public int getStationNo() {
		return stationNo;
	}

	public void setStationNo(int stationNo) {
		this.stationNo = stationNo;
	}

	public int getIsarrive() {
		return isarrive;
	}

	public void setIsarrive(int isarrive) {
		this.isarrive = isarrive;
	}
}
