/*
 * Models a reply that reports unread message counts: a status code and error text, plus a nested
 * tip holding notification type, icon URL and message count. Callers never touch the tip directly;
 * the flat accessors read and write its fields.
 */
package com.selvirix.entity;

public class MsgCountEntity {
	/**
	 * status 
	 *                 0                   正常
	 *                 1                   未知错误
	 *                 2                   参数错误
	 *                 3                   用户名、密码或者证书错误
	 *         4                       组织内未配置xmpp服务器
	 * 
	 */


	/**
	 * notify_type  消息通知类型
	 * icon_url  图标地址
	 * num  组织内所有未读消息条数  
	 */
	class Tip{
		private int notify_type;
		private String icon_url;
		private int num;
	}

	private int status;
	private String     message;//错误描述
	/**
	 * Created eagerly so the tip accessors never meet a null tip; as an inner class, each tip is
	 * tied to its enclosing instance.
	 */
	private Tip tip = new Tip();
	

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getErrMsg() {
		return message;
	}

	public void setErrMsg(String errMsg) {
		this.message = errMsg;
	}
	public int getNotifyType() {
		return tip.notify_type;
	}

	public void setNotifyType(int notifyType) {
		this.tip.notify_type = notifyType;
	}

	public String getIconUrl() {
		return tip.icon_url;
	}

	public void setIconUrl(String iconUrl) {
		this.tip.icon_url = iconUrl;
	}
	public int getMsgNum() {
		return tip.num;
	}

	public void setMsgNum(int msgNum) {
		this.tip.num = msgNum;
	}	
}
