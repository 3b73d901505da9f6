package com.selvirix.cordova.plugin;

import org.apache.cordova.CordovaPlugin;

/**
 * Image plugin of the light apps; the image helpers use its string check.
 */
public class INodeImagesPlugin extends CordovaPlugin {

	/**
	 * True for null, "" and text of only blanks.
	 */
	public static boolean isEmpty(String str) {
		// trim() treats every character up to U+0020, such as tabs and newlines, as blank.
		return str == null || str.trim().length() == 0;
	}
}
