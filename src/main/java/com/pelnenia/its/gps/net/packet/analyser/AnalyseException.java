/*
 * Checked exception that the PacketAnalyser methods throw; its message gives the range and the
 * buffer length, so data must not be null.
 */
package com.pelnenia.its.gps.net.packet.analyser;

/**
 * Raised when received bytes can't be analysed.
 */
public class AnalyseException extends Exception {
	private static final long serialVersionUID = 1L;

	public AnalyseException(byte[] data, int offset, int length, Throwable cause) {
		super("cannot analyse " + length + " bytes from offset " + offset + " of " + data.length, cause);
	}
}
