/*
 * Names the string values for remote application types: a remote app, public and private desktops,
 * public and private directories, and an invalid type.
 */
package com.selvirix.entity;

public class RemoteAppType {
	public static final String TYPE_INVALID = "";
	public static final String TYPE_REMOTEAPP = "remoteApp";
	public static final String TYPE_DESKTOP_PRIVATE = "privateDesktop";
	public static final String TYPE_DESKTOP_PUBLIC = "publicDesktop";
	
	public static final String TYPE_DIR_PUBLIC = "publicDirectory";
	public static final String TYPE_DIR_PRIVATE = "privateDirectory";
}
