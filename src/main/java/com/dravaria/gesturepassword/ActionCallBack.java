/*
 * Callbacks for pattern success with an action type, failure, forgotten password and closing.
 */
package com.dravaria.gesturepassword;

public interface ActionCallBack {
	public  void patternSuccess(int actionType);
	public  void patternFailed();
	public void forgetGesturePassword();
	public void closeGesture();
}
