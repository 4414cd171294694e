package com.pelnenia.its.gps.net.packet.terminal;

/**
 * A bus has left the station of its station number.
 */
public class LeaveStationPacket extends GPSTerminalPacket {
}
