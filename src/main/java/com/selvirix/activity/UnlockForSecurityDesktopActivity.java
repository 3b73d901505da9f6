/*
 * Gesture-password unlock activity whose constructor stores each new instance in a static field,
 * so getInstance returns the most recently constructed one.
 */
package com.selvirix.activity;

import android.os.Bundle;

import com.dravaria.gesturepassword.UnlockGesturePasswordActivity;

public class UnlockForSecurityDesktopActivity extends UnlockGesturePasswordActivity {
	
	private static UnlockForSecurityDesktopActivity instance;
	
	public UnlockForSecurityDesktopActivity()
	{
		instance = this;
	}
	
	public static UnlockForSecurityDesktopActivity getInstance()
	{
		return instance;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	} 
}
