/*
 * Process-wide static storage for live bus data: one flat list and one map of lists keyed by
 * string, both readable and writable by any code.
 */
package com.pelnenia.app.bus.wanzhou.util;

import com.pelnenia.its.gps.common.LiveBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuntimeUtils {
	public static   List<LiveBus> aryBus = new ArrayList<LiveBus>();
	public static   Map<String,List<LiveBus>> mapBus = new HashMap<String,List<LiveBus>>();
}
