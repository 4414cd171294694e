package com.pelnenia.app.bus.wanzhou.model.bus;

import java.util.List;

/**
 * One transfer plan: its number and its steps in order.
 */
public class LineChange {
	private int num;
	private List<LineChangeDetail> steps;

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public List<LineChangeDetail> getSteps() {
		return steps;
	}

	public void setSteps(List<LineChangeDetail> steps) {
		this.steps = steps;
	}
}
