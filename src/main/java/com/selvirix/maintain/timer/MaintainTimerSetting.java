/*
 * Keeps each timed method's interval, timer type and request code, plus the set of timed method
 * names, in one shared preferences file, each value stored under the method name joined to a key
 * suffix. init must run first, since every method except clear reads the static preferences field.
 * Interval changes and stops reach the registered listener before the value is written, and each
 * write commits synchronously.
 */
package com.selvirix.maintain.timer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class MaintainTimerSetting {

	/**
	 * Example: a method named sync stores its interval under sync_INTERVAL.
	 */
	private static final String TIMER_INTERVAL_SUFFIX = "_INTERVAL";
	private static final String TIMER_REQUEST_CODE_SUFFIX = "_REQUEST";
	private static final String TIMER_TYPE_SUFFIX = "_TYPE";
	private static final String CURRENT_REQUEST_CODE = "CURRENT_REQUEST_CODE";
	private static final String TIMER_METHODS = "TIMER_METHODS";
	private static final String TIMER_SHAREDPERFERENCE_NAME = "timer_setting"; 
	/**
	 * Null until init or clear opens the file.
	 */
	private static SharedPreferences timerSettings = null; 
	
	private static TimerListener timerListener = null;
	
	public static void init(Context context, TimerListener listener) {
		// 需要设置为MODE_MULTI_PROCESS，否则其它进程修改SharedPreferences后， 当前进程无法感知
		timerSettings = context.getSharedPreferences(TIMER_SHAREDPERFERENCE_NAME, Context.MODE_MULTI_PROCESS);		
		timerListener = listener;
	}
	
	public static void clear(Context context) {
		if (timerSettings == null) {
			timerSettings = context.getSharedPreferences(TIMER_SHAREDPERFERENCE_NAME, Context.MODE_PRIVATE);
		}
		
		timerSettings.edit().clear().commit();
	}
	
	/**
	 * The stored value is read for the comparison before the new one is written; reversing that
	 * order would make every call look unchanged. Zero or negative intervals are still stored but
	 * not notified.
	 */
	public static void setTimerMethodInterval(String timerMethodName, long interval) {
		// 间隔时间变化时，才通知调度框架
		if (interval > 0
			&& interval != getTimerMethodInterval(timerMethodName)
			&& timerListener != null) {
			timerListener.methodTimerUpdate(timerMethodName, interval);
		}		
		
		timerSettings.edit().putLong(timerMethodName + TIMER_INTERVAL_SUFFIX, interval)
						    .commit();
	}
	
	/**
	 * Tells the listener to stop the method's timer and drops its interval, so the interval reads
	 * -1 (not running) again.
	 */
	public static void stopTimerMethod(String timerMethodName) {
		if (timerListener != null) {
			timerListener.methodTimerStop(timerMethodName);
		}
		timerSettings.edit().remove(timerMethodName + TIMER_INTERVAL_SUFFIX)
							.commit();
	}
	
	public static long getTimerMethodInterval(String timerMethodName) {
		// Returns -1 when no interval is stored.
		return timerSettings.getLong(timerMethodName + TIMER_INTERVAL_SUFFIX, -1);
	}
	
	public static void setTimerMethodType(String timerMethodName, TimerType timerType) {
		timerSettings.edit().putString(timerMethodName + TIMER_TYPE_SUFFIX, timerType.toString())
							.commit();
	}
	
	public static TimerType getTimerMethodType(String timerMethodName) {
		// A missing key yields NONE; a stored string that matches no constant makes valueOf throw.
		return TimerType.valueOf(timerSettings.getString(timerMethodName + TIMER_TYPE_SUFFIX, TimerType.NONE.toString()));
	}
	
	public static void setTimerMethodRequestCode(String timerMethodName, int requestCode) {
		timerSettings.edit().putInt(timerMethodName + TIMER_REQUEST_CODE_SUFFIX, requestCode)
							.commit();
		
		// Moves the counter one past this code, e.g. assigning 5 makes getCurrentRequestCode
		// return 6, even if a larger code was assigned earlier.
		setCurrentRequestCode(requestCode + 1);
	}
	
	public static int getTimerMethodRequestCode(String timerMethodName) {
		return timerSettings.getInt(timerMethodName + TIMER_REQUEST_CODE_SUFFIX, -1);
	}
	
	private static void setCurrentRequestCode(int requestCode) {
		timerSettings.edit().putInt(CURRENT_REQUEST_CODE, requestCode)
							.commit();
	}
	
	public static int getCurrentRequestCode() {
		// Starts at 1 before any code is assigned.
		return timerSettings.getInt(CURRENT_REQUEST_CODE, 1);
	}
	
	public static void setTimerMethods(Set<String> timerMethods) {
		timerSettings.edit().putStringSet(TIMER_METHODS, timerMethods)
							.commit();
	}
	
	public static Set<String> getTimerMethods() {		
		// An absent key yields a new empty set.
		return timerSettings.getStringSet(TIMER_METHODS, new HashSet<String>());
	}
}
