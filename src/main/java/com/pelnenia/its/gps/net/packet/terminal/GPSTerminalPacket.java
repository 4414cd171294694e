package com.pelnenia.its.gps.net.packet.terminal;

import java.nio.ByteBuffer;

/**
 * A packet a bus terminal sends through the dispatch server. The body is big-endian: type (1
 * byte), terminal number (4), GPRS id of the line (4), direction (1), station number (1) and bus
 * status (1); a coordinate packet goes on with its own fields.
 */
public abstract class GPSTerminalPacket {
	public static final int TYPE_COORDINATE = 1;
	public static final int TYPE_ENTER_STATION = 2;
	public static final int TYPE_LEAVE_STATION = 3;
	static final int HEADER_LENGTH = 12;

	private int terminalNo;
	private int gprsid;
	private int direction;
	private int stationNo;
	private int busStatus;

	/**
	 * The packet in length bytes of buf from offset, or null for another type or a body too short
	 * for its type.
	 */
	public static GPSTerminalPacket decodePacket(byte[] buf, int offset, int length) {
		if (length < HEADER_LENGTH) {
			return null;
		}
		ByteBuffer body = ByteBuffer.wrap(buf, offset, length);
		GPSTerminalPacket packet;
		switch (body.get()) {
		case TYPE_COORDINATE:
			if (length < CoordinatePacket.LENGTH) {
				return null;
			}
			packet = new CoordinatePacket();
			break;
		case TYPE_ENTER_STATION:
			packet = new EnterStationPacket();
			break;
		case TYPE_LEAVE_STATION:
			packet = new LeaveStationPacket();
			break;
		default:
			return null;
		}
		packet.terminalNo = body.getInt();
		packet.gprsid = body.getInt();
		packet.direction = body.get() & 0xFF;
		packet.stationNo = body.get() & 0xFF;
		packet.busStatus = body.get() & 0xFF;
		packet.decodeBody(body);
		return packet;
	}

	/**
	 * Reads the fields that follow the common ones.
	 */
	void decodeBody(ByteBuffer body) {
	}

	public int getTerminalNo() {
		return terminalNo;
	}

	public int getGPRSID() {
		return gprsid;
	}

	public int getDirection() {
		return direction;
	}

	public int getStationNo() {
		return stationNo;
	}

	public int getBusStatus() {
		return busStatus;
	}
}
