/*
 * Describes one action to run for an app, with its code, parameters, result, failure reason and
 * time, and defines how actions compare. Equality and hashing look only at the action code, the
 * operate parameter and the content parameter, ignoring case, so a hash set keeps one action for
 * each such triple. Ordering ranks actions by a fixed priority table keyed by the numeric action
 * code, so a sort puts the highest priority first, and the operate parameter breaks ties.
 */
package com.selvirix.entity;

import android.util.SparseIntArray;

import com.selvirix.common.CommonUtils;

public class ExecuteAction implements Comparable<ExecuteAction> {

	private String identityCode = "";
	private String appVersion; // app版本名
	private int shortVersion;// app版本号
	private AppDispData appData;
	private String operateAction;
	/**
	 * operateParam and actionContentParam start as empty strings rather than null, so actions
	 * whose setters were never called take the all-non-null branch of equals.
	 */
	private String operateParam = "";
	private String actionContentParam = "";
	private int operateResult = 1;
	private String failReason = "";
	private long operateTime;

	/**
	 * 配置优先级数字越大优先级越高
	 */
	private static final SparseIntArray sActionPriority = new SparseIntArray();

	static {
		// Keys are numeric action codes and values are their priorities. A code missing from this
		// table gets 99999 in compareTo, which outranks every entry here.
		sActionPriority.put(1, 10);
		sActionPriority.put(10, 5);
		sActionPriority.put(101, 50);
		sActionPriority.put(203, 100);
		sActionPriority.put(205, 100);
		sActionPriority.put(300, 100);
		sActionPriority.put(400, 400);
		sActionPriority.put(401, 400);
		sActionPriority.put(402, 500);
	}

	/**
	 * hashCode folds case in the same three fields, so actions equal here hash alike.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof ExecuteAction)) {
			return false;
		}

		ExecuteAction action = (ExecuteAction) obj;
		// Each branch below handles one null pattern that both actions share, and compares only
		// the non-null fields, ignoring case.
		if (null != operateAction && null != action.operateAction && null != operateParam && null != action.operateParam && null != actionContentParam && null != action.actionContentParam) {
			if (operateAction.equalsIgnoreCase(action.operateAction) && operateParam.equalsIgnoreCase(action.operateParam) && actionContentParam.equalsIgnoreCase(action.actionContentParam)) {
				return true;
			} else {
				return false;
			}
		} else if (null == operateAction && null == action.operateAction && null == operateParam && null == action.operateParam && null == actionContentParam && null == action.actionContentParam) {
			return true;
		} else if (null == operateAction && null == action.operateAction && null != operateParam && null != action.operateParam && null == actionContentParam && null == action.actionContentParam) {
			if (operateParam.equalsIgnoreCase(action.operateParam)) {
				return true;
			} else {
				return false;
			}
		} else if (null != operateAction && null != action.operateAction && null == operateParam && null == action.operateParam && null == actionContentParam && null == action.actionContentParam) {
			if (operateAction.equalsIgnoreCase(action.operateAction)) {
				return true;
			} else {
				return false;
			}
		} else if (null == operateAction && null == action.operateAction && null == operateParam && null == action.operateParam && null != actionContentParam && null != action.actionContentParam) {
			if (actionContentParam.equalsIgnoreCase(action.actionContentParam)) {
				return true;
			} else {
				return false;
			}
		} else if (null != operateAction && null != action.operateAction && null != operateParam && null != action.operateParam && null == actionContentParam && null == action.actionContentParam) {
			if (operateAction.equalsIgnoreCase(action.operateAction) && operateParam.equalsIgnoreCase(action.operateParam)) {
				return true;
			} else {
				return false;
			}
		} else if (null == operateAction && null == action.operateAction && null != operateParam && null != action.operateParam && null != actionContentParam && null != action.actionContentParam) {
			if (operateParam.equalsIgnoreCase(action.operateParam) && actionContentParam.equalsIgnoreCase(action.actionContentParam)) {
				return true;
			} else {
				return false;
			}
		} else if (null != operateAction && null != action.operateAction && null == operateParam && null == action.operateParam && null != actionContentParam && null != action.actionContentParam) {
			if (operateAction.equalsIgnoreCase(action.operateAction) && actionContentParam.equalsIgnoreCase(action.actionContentParam)) {
				return true;
			} else {
				return false;
			}
		}

		// Reached only when a field is null in one action but not in the other, since the branches
		// above cover all eight shared null patterns. Object.equals then compares identity, which
		// the first check already ruled out, so the result is false.
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		// Combines the same three fields that equals uses as a base-31 polynomial,
		// (h1*31+h2)*31+h3, and int overflow wraps.
		int result = CommonUtils.ignoreCaseHashCode(operateAction);
		result = 31 * result + CommonUtils.ignoreCaseHashCode(operateParam);
		result = 31 * result + CommonUtils.ignoreCaseHashCode(actionContentParam);
		return result;
	}

	/**
	 * 1: 按照动作优先级高低排序 -1: 按照动作优先级从低到高排序比较结果 0: 比较结果相等
	 */
	@Override
	public int compareTo(ExecuteAction another) {
		try {
			// Integer.valueOf throws for a null or non-numeric code, and the catch below turns
			// that into 0.
			int thisAction = Integer.valueOf(operateAction);
			int otherAction = Integer.valueOf(another.operateAction);
			// Subtracting this action's priority from the other's sorts the higher priority first:
			// with this code 402 (500) and the other code 1 (10), cmp is 10 - 500 = -490, so this
			// action comes first.
			int cmp = sActionPriority.get(otherAction, 99999) - sActionPriority.get(thisAction, 99999);
			if (cmp == 0) {
				// A tie, including two codes that are both missing from the table, falls back to a
				// case-sensitive comparison of operateParam, whereas equals ignores case.
				return this.operateParam.compareTo(another.operateParam);
			} else {
				return cmp;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	public String getActionContentParam() {
		return actionContentParam;
	}

	public void setActionContentParam(String actionContentParam) {
		this.actionContentParam = actionContentParam;
	}

	public String getOperateAction() {
		return operateAction;
	}

	/**
	 * The code must parse as an int for compareTo to rank it, while equals and hashCode accept any
	 * string.
	 */
	public void setOperateAction(String operateAction) {
		this.operateAction = operateAction;
	}

	public String getOperateParam() {
		return operateParam;
	}

	public void setOperateParam(String operateParam) {
		this.operateParam = operateParam;
	}

	public int getOperateResult() {
		return operateResult;
	}

	public void setOperateResult(int operateResult) {
		this.operateResult = operateResult;
	}

	public long getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(long operateTime) {
		this.operateTime = operateTime;
	}

	public String getFailReason() {
		return failReason;
	}

	public void setFailReason(String failReason) {
		this.failReason = failReason;
	}

	public String getIdentityCode() {
		return identityCode;
	}

	public void setIdentityCode(String identityCode) {
		this.identityCode = identityCode;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public AppDispData getAppData() {
		return appData;
	}

	public void setAppData(AppDispData appData) {
		this.appData = appData;
	}

	public void setShortVersion(int shortVersion) {
		this.shortVersion = shortVersion;
	}

	public int getShortVersion() {
		return shortVersion;
	}

}
