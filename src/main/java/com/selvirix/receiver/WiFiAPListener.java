/*
 * Callback for hotspot state changes: stateChanged receives one of the four constants 10 to 13,
 * for closing, closed, opening or opened.
 */
package com.selvirix.receiver;

public interface WiFiAPListener {
	
	/**
	 * 关闭热点中
	 */
	public static final int WIFI_AP_CLOSEING = 10;
	
	/**
	 * 热点已关闭完成
	 */
	public static final int WIFI_AP_CLOSE_SUCCESS = 11;
	
	/**
	 * 开启热点中
	 */
	public static final int WIFI_AP_OPENING = 12;
	
	/**
	 * 热点已开启完成
	 */
	public static final int WIFI_AP_OPEN_SUCCESS = 13;
	
	/**
	 * 热点状态监听事件
	 * 
	 * @param state currentState
	 */
	public void stateChanged(int state);
	
}
