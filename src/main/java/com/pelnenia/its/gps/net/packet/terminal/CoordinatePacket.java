package com.pelnenia.its.gps.net.packet.terminal;

import java.nio.ByteBuffer;

/**
 * Where a bus is: latitude and longitude in millionths of a degree (4 bytes each), speed in km/h
 * (2) and run mileage (4).
 */
public class CoordinatePacket extends GPSTerminalPacket {
	static final int LENGTH = HEADER_LENGTH + 14;

	private Coordinate latitude;
	private Coordinate longitude;
	private int kph;
	private int runMileage;

	@Override
	void decodeBody(ByteBuffer body) {
		latitude = new Coordinate(body.getInt());
		longitude = new Coordinate(body.getInt());
		kph = body.getShort() & 0xFFFF;
		runMileage = body.getInt();
	}

	public Coordinate getLatitude() {
		return latitude;
	}

	public Coordinate getLongitude() {
		return longitude;
	}

	public int getKPH() {
		return kph;
	}

	public int getRunMileage() {
		return runMileage;
	}

	/**
	 * An angle sent in millionths of a degree.
	 */
	public static class Coordinate {
		private final int millionths;

		Coordinate(int millionths) {
			this.millionths = millionths;
		}

		public double getExactValue() {
			return millionths / 1000000d;
		}
	}
}
