package com.selvirix.maintain.timer;

/**
 * TimerExecute uses NOW when timerStart is not given.
 */
public enum TimerStart {
	NOW,	// 立即
	LATER,	// 稍后
	MANUAL	// 手动
}
