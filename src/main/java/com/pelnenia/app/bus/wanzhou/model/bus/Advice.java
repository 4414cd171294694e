/*
 * Plain holder for a feedback entry's id, account, state and unit code. Each field is zero or null
 * until its setter runs, and nothing checks the values.
 */
package com.pelnenia.app.bus.wanzhou.model.bus;

/**
 * A stored feedback entry.
 */
public class Advice {
	private int id;
	private String account;
	private String state;
	private String unitCode;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUnitCode() {
		return unitCode;
	}

	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}
}
