package com.selvirix.common;

public enum ConnectState {
	/**
	 * Initial value, used before any connection result is known.
	 */
	Unknow, // 未知，用于初始化
	Offline,// 离线
	Online,// 在线
	Connecting// 连接中
}
