/*
 * Plain holder for one appraisal kind: the id and unit code can only be set, while the type text
 * and the code can be set and read. Nothing checks the values.
 */
package com.pelnenia.app.bus.wanzhou.model.bus;

/**
 * A kind of service that can be appraised.
 */
public class UserAppraiseType {
	private int id;
	private String appraiseType;
	private String unitCode;
	private String appraiseCode;

	public void setId(int id) {
		this.id = id;
	}

	public String getAppraiseType() {
		return appraiseType;
	}

	public void setAppraiseType(String appraiseType) {
		this.appraiseType = appraiseType;
	}

	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}

	public String getAppraiseCode() {
		return appraiseCode;
	}

	public void setAppraiseCode(String appraiseCode) {
		this.appraiseCode = appraiseCode;
	}
}
