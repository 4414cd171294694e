package com.pelnenia.its.gps.common;

public class IConst {
	/** Log tag of the dispatch connection. */
	public static final String TAG = "MobileBus";
}
