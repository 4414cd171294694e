package com.pelnenia.app.bus.wanzhou.util;

/**
 * What this run of the app knows of its user; the account is null until one is set.
 */
public class RunningContext {
	private static RunningContext _instance;
	private String account;

	public static RunningContext getInstance() {
		if (_instance == null) {
			_instance = new RunningContext();
		}
		return _instance;
	}

	public String getAccount() {
		return account;
	}
}
