package com.selvirix.entity;

/**
 * One illegal short message that was reported: when it came and its content.
 */
public class IllegalMessageContentEntity {
	/**
	 * Both fields stay as the strings they were set to; no time format is checked.
	 */
	private String time;
	private String illegalContent;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIllegalContent() {
		return illegalContent;
	}

	public void setIllegalContent(String illegalContent) {
		this.illegalContent = illegalContent;
	}
}
