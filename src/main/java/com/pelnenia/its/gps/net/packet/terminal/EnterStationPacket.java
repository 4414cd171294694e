package com.pelnenia.its.gps.net.packet.terminal;

/**
 * A bus has entered the station of its station number.
 */
public class EnterStationPacket extends GPSTerminalPacket {
}
