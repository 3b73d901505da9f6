package com.dravaria.common;

import android.util.Base64;

/** Base64 of the SDK: encode without line breaks, decode tolerating them. */
public class IESBase64 {

	public static byte[] encode(byte[] data) {
		// NO_WRAP gives one line with no breaks, so the output can be placed in a single header or
		// XML value.
		return Base64.encode(data, Base64.NO_WRAP);
	}

	public static byte[] decode(byte[] data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
