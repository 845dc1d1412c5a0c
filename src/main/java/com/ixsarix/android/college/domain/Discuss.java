/*
 * Holds two counters and two boolean flags for one discussion item. The four setters are
 * independent, so flipping laud or step does not change laudCnt or stepCnt; callers must update
 * the count together with its flag.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

public class Discuss implements Serializable {
	private int laudCnt;
	private int stepCnt;
	private boolean laud;
	private boolean step;
	

	public int getLaudCnt() {
		return laudCnt;
	}

	public void setLaudCnt(int laudCnt) {
		this.laudCnt = laudCnt;
	}

	public int getStepCnt() {
		return stepCnt;
	}

	public void setStepCnt(int stepCnt) {
		this.stepCnt = stepCnt;
	}

	public boolean isLaud() {
		return laud;
	}

	public void setLaud(boolean laud) {
		this.laud = laud;
	}

	public boolean isStep() {
		return step;
	}

	public void setStep(boolean step) {
		this.step = step;
	}

}
