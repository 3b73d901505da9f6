/*
 * Holds one illegal-action entry as a pair of strings, an action code and its content, both null
 * until set.
 */
package com.selvirix.entity;

public class IllegalActionItem {
	/**
	 * 非法动作所对应的内容
	 */
	private String actionContent;
	/**
	 * 非法动作代码
	 */
	private String actionCode;

	public String getActionContent() {
		return actionContent;
	}

	public void setActionContent(String actionContent) {
		this.actionContent = actionContent;
	}

	public String getActionCode() {
		return actionCode;
	}

	public void setActionCode(String actionCode) {
		this.actionCode = actionCode;
	}
}
