package com.selvirix.common;

/**
 * Standard Base64 (RFC 4648 alphabet, with padding) without line breaks.
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	/**
	 * Returns null when the input is not valid Base64, as the callers check.
	 */
	public static byte[] decode(byte[] data) {
		try {
			// NO_WRAP matches encode; bad characters or padding raise IllegalArgumentException,
			// which becomes null.
			return android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
