package com.pelnenia.its.gps.common;

import java.util.List;

/**
 * Byte helpers for the dispatch frames; numbers are big-endian, as the frame length is read.
 */
public class ByteUtil {

	public static byte[] int2Byte(int value) {
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}

	public static byte[] shortToByteArray(short value) {
		return new byte[] { (byte) (value >> 8), (byte) value };
	}

	/**
	 * Joins the arrays in list order.
	 */
	public static byte[] sysCopy(List<byte[]> parts) {
		int length = 0;
		for (byte[] part : parts) {
			length += part.length;
		}
		byte[] retVal = new byte[length];
		int pos = 0;
		for (byte[] part : parts) {
			System.arraycopy(part, 0, retVal, pos, part.length);
			pos += part.length;
		}
		return retVal;
	}
}
