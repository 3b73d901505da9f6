/*
 * A callback for policy check outcomes: emoCallback receives one result code (success or which
 * check failed) and one action code, either none or offline.
 */
package com.dravaria.emo;

public interface PolicyCheckResult {
	public int CHECK_ACTION_NONE = 0;
	public int CHECK_ACTION_OFFLINE = 1;
	
	public int EMO_CHECK_RESULT_SUCCESS = 0;
	public int EMO_CHECK_ANTICRACK_FAILED = 1;
	public int EMO_CHECK_ANTIROOT_FAILED = 2;
	public int EMO_CHECK_NORESPONCE_FAILED = 3;
    public int EMO_CHECK_EIAVERSION_FAILED = 4;

	public void emoCallback(int result, int action);
}
