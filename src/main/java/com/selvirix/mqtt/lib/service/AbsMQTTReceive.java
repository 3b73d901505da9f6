/*
 * Callback for one received MQTT payload, passed with a user name and an int date.
 */
package com.selvirix.mqtt.lib.service;

public abstract class AbsMQTTReceive {
	abstract public void MessageReceive(String msg,String emousername,int rDate);
}
