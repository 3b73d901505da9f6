/*
 * Builds the login address from the base URL, a fixed path and the suffix from the parent class.
 * It posts the twfid value taken from the caller's bundle and returns the server's raw response
 * text, or null when the request throws.
 */
package com.garsadex.ssl.service.auth;

import android.os.Bundle;

import com.garsadex.ssl.service.utils.logger.Log;
import com.garsadex.ssl.service.utils.network.HttpConnect;

import java.util.HashMap;
import java.util.Map;

public class TwfIdAuth extends Authentication {
	private static final String TAG = "TwfidAuth";
	private static final String AUTH_URL = "/por/login_sid.csp";

	public TwfIdAuth() {
		super(16);
	}

	@Override
	protected String doRequestAuth(String url, Bundle authInfo) {
		String fullURL = url + AUTH_URL + getUrlSuffix();
		Log.debug(TAG, "L3VPN TwfidAuth doRequestAuth URL:" + fullURL);
		Map<String, String> params = new HashMap<String, String>();
		String twfid = authInfo.getString("twfid");
		params.put("twfid", twfid);
		HttpConnect conn = new HttpConnect();
		String response = null;
		// Any exception is logged and swallowed, so callers can see a failure only as a null
		// return.
		try {
			response = conn.requestStringWithURL(fullURL, params);
		} catch (Exception e1) {
			Log.warn(TAG, "Network exception.", e1);
			response = null;
		}
		return response;
	}

}
