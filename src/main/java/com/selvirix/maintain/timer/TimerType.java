package com.selvirix.maintain.timer;

/**
 * Saved by constant name in preferences, so renaming a constant stops saved values from being read
 * back.
 */
public enum TimerType {
	NONE,						// 不定时
	TIMERTASK,					// java timer 机制
	ALARM
}
