/*
 * One ride of a transfer: the line, its direction, and where to board and leave, given both by
 * station name and by order number. Each field is set through its own setter, and nothing checks
 * that the names and order numbers agree. All fields start at zero or null.
 */
package com.pelnenia.app.bus.wanzhou.model.bus;

/**
 * One ride of a transfer plan.
 */
public class LineChangeDetail {
	private int step;
	private int gprsid;
	private String linename;
	private String fromstationname;
	/**
	 * Both order numbers are zero until set, which can't be told apart from a real zero.
	 */
	private int fromorderno;
	private String tostationname;
	private int toorderno;
	private int direction;

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getGprsid() {
		return gprsid;
	}

	public void setGprsid(int gprsid) {
		this.gprsid = gprsid;
	}

	public String getLinename() {
		return linename;
	}

	public void setLinename(String linename) {
		this.linename = linename;
	}

	public String getFromstationname() {
		return fromstationname;
	}

	public void setFromstationname(String fromstationname) {
		this.fromstationname = fromstationname;
	}

	public int getFromorderno() {
		return fromorderno;
	}

	public void setFromorderno(int fromorderno) {
		this.fromorderno = fromorderno;
	}

	public String getTostationname() {
		return tostationname;
	}

	public void setTostationname(String tostationname) {
		this.tostationname = tostationname;
	}

	public int getToorderno() {
		return toorderno;
	}

	public void setToorderno(int toorderno) {
		this.toorderno = toorderno;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}
}
