/*
 * Carries the message-push connection settings for a user: server address and port strings, the
 * user's organization path, the login username and how many days device messages are kept. It is a
 * plain holder with no validation or derived values. It is filled either field by field through
 * setters or in one go by the six-argument constructor.
 */
package com.selvirix.entity;

public class Mqtt {

	private String mqttServerInfo = "";//消息推送服务端IP地址:端口，格式：x.x.x.x:port
	private String mqttServerInnerAddress = "";//集群服务端IP地址
	private String mqttServerOuterAddress = "";//单机服务端IP地址
	private String mqttServerPort = "";//集群或者单机的服务端口
	private String userOrganizationPath = "";//用户完整层:如/oe=null,o=web/u=test
	private String emoUsername = "";//登录validateUser.jf返回的用户名
	/**
	 * Defaults to 7 when the no-argument constructor is used; the full constructor overwrites it
	 * with whatever is passed, including zero or negative values.
	 */
	private int msgRetainDays = 7;	//设备消息保留天数
	
	public Mqtt() {
		super();
	}

	/**
	 * Leaves mqttServerOuterAddress at its empty default, so callers that need that address must
	 * set it separately.
	 */
	public Mqtt(String emoUsername, String mqttServerInnerAddress,
			String mqttServerPort, String userOrganizationPath,
			String mqttServerInfo, int retainDays) {
		super();
		this.emoUsername = emoUsername;
		this.mqttServerInnerAddress = mqttServerInnerAddress;
		this.mqttServerPort = mqttServerPort;
		this.userOrganizationPath = userOrganizationPath;
		this.mqttServerInfo = mqttServerInfo;
		this.msgRetainDays = retainDays;
	}

	public String getMqttServerInfo() {
		return mqttServerInfo;
	}

	public void setMqttServerInfo(String mqttServerInfo) {
		this.mqttServerInfo = mqttServerInfo;
	}

	public String getMqttServerInnerAddress() {
		return mqttServerInnerAddress;
	}

	public void setMqttServerInnerAddress(String mqttServerInnerAddress) {
		this.mqttServerInnerAddress = mqttServerInnerAddress;
	}

	public String getMqttServerOuterAddress() {
		return mqttServerOuterAddress;
	}

	public void setMqttServerOuterAddress(String mqttServerOuterAddress) {
		this.mqttServerOuterAddress = mqttServerOuterAddress;
	}

	public String getMqttServerPort() {
		return mqttServerPort;
	}

	public void setMqttServerPort(String mqttServerPort) {
		this.mqttServerPort = mqttServerPort;
	}

	public String getUserOrganizationPath() {
		return userOrganizationPath;
	}
	
	public void setUserOrganizationPath(String userOrganizationPath) {
		this.userOrganizationPath = userOrganizationPath;
	}

	public String getEmoUsername() {
		return emoUsername;
	}

	public void setEmoUsername(String emoUsername) {
		this.emoUsername = emoUsername;
	}

	public int getMsgRetainDays() {
		return msgRetainDays;
	}
	
	public void setMsgRetainDays(int retainDays) {
		this.msgRetainDays = retainDays;
	}
	
	/**
	 * Prints only the inner address, port, organization path and retain days; the username, push
	 * server info and outer address are left out of the text.
	 */
	@Override
	public String toString() {
		return "Mqtt [mqttServerInnerAddress=" + mqttServerInnerAddress
				+ ", mqttServerPort=" + mqttServerPort
				+ ", userOrganizationPath=" + userOrganizationPath
				+ ", retainDays=" + msgRetainDays + "]";
	}
}
