/*
 * Timer callbacks keyed by method name; MaintainTimerSetting invokes the update and stop
 * callbacks.
 */
package com.selvirix.maintain.timer;

/**
 * 管理定时方法的启动、更新和停止
 */
public interface TimerListener {
	public void methodTimerStart(String timerMethod, long interval);
	public void methodTimerUpdate(String timerMethod, long interval);
	public void methodTimerStop(String timerMethod);
}
