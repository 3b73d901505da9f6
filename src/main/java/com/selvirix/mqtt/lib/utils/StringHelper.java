/*
 * Empty means null or exactly ""; a whitespace-only string counts as non-empty.
 */
package com.selvirix.mqtt.lib.utils;

public class StringHelper {
	static public boolean isEmpty(String str)
	{
		return str == null || str.equals("");
	}

}
