/*
 * Holds one quick-test question as four plain values: the answer, options and stem as strings and
 * the question type as an int. Each is read and written through a getter and setter pair with no
 * checks or conversion.
 */
package com.ixsarix.android.college.domain;

public class ContentTest implements java.io.Serializable {
	/**
	 * 答案 
	 * testAnswer
	 */
    private String testAnswer;
    /**
   	 * 选项
   	 * testoptions
   	 */
    private String testOptions;
    /**
   	 * 题干
   	 * testStem
   	 */
    private String testStem;
    /**
   	 * 题型
   	 */
    private int testType;
	public String getTestAnswer() {
		return testAnswer;
	}
	public String getTestOptions() {
		return testOptions;
	}
	public String getTestStem() {
		return testStem;
	}
	public void setTestAnswer(String testAnswer) {
		this.testAnswer = testAnswer;
	}
	public void setTestOptions(String testOptions) {
		this.testOptions = testOptions;
	}
	public void setTestStem(String testStem) {
		this.testStem = testStem;
	}
	public int getTestType() {
		return testType;
	}
	public void setTestType(int testType) {
		this.testType = testType;
	}

}
