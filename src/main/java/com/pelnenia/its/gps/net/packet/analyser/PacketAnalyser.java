package com.pelnenia.its.gps.net.packet.analyser;

/**
 * Cuts a byte stream into packets; analyse returns true when it completed at least one.
 */
public interface PacketAnalyser {
	boolean analyse(byte[] data, boolean newly) throws AnalyseException;

	boolean analyse(byte[] data, int offset, int length, boolean newly) throws AnalyseException;

	Object analyseData(byte[] data, int offset, int length, boolean newly) throws AnalyseException;

	int getPacketsCount();

	Object getPacket(int index);

	void removePacket(int index);

	void clearPackets();
}
