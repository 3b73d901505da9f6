/*
 * Keeps an in-memory state per message id in one static map that every caller shares. An id that
 * is missing reads as 0, so a stored 0 and no state at all cannot be told apart.
 */
package com.selvirix.activity.home;

import java.util.HashMap;
import java.util.Map;

/**
	 * 工具类，用来保存和读取消息的状态信息
	*/
	public class MsgStateUtils{
		private static Map<String,Integer> msgStateMap = new HashMap<String,Integer>();

		//改变消息的状态
		public static void setMsgState(String msgId,int state){
			if (msgStateMap == null) {
				msgStateMap = new HashMap<String,Integer>();
			}else {
				msgStateMap.put(msgId, state);
			}
		}
		//获取消息的状态   
		public static int getMsgState(String msgId){
			// A missing id returns 0.
			return msgStateMap.get(msgId)==null?0 :msgStateMap.get(msgId);
		}
		//删除消息id对应的状态
		public static void deleteMsgState(String msgId){
			if (msgStateMap!=null && !msgStateMap.isEmpty()) {
				msgStateMap.remove(msgId);
			}
		}
		//清除所有消息的状态
		public static void clearMsgState(){
			// Removes every stored state, so every id then reads as 0.
			msgStateMap.clear();
		}
		
	}
