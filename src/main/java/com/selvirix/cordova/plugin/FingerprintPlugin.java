/*
 * Starts the fingerprint check activity for the fingerprint action and answers the page later
 * through an ActionCallBack. The callback context is kept in a field because the result arrives
 * asynchronously; each new call replaces it, so only the latest caller is answered.
 */
package com.selvirix.cordova.plugin;

import com.dravaria.IESSDK;
import com.dravaria.fingerprint.FingerprintForLappActivity;
import com.dravaria.gesturepassword.ActionCallBack;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import com.dravaria.Logger;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 打开指纹验证页面并把结果返回给页面.
 */
public class FingerprintPlugin extends CordovaPlugin {
	CallbackContext context;
	String TAG = "[FingerprintPlugin] ";

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		context = callbackContext;

		if (action.equals("fingerprint")) {
			Logger.writeLog(TAG + "fingerprint start");
			// Type 3 passed here is the same type the callback turns into success; execute returns
			// true at once without sending any result.
			IESSDK.checkFingerActivity(this.cordova.getActivity(), 3, actionCallBack, FingerprintForLappActivity.class, 0);
			return true;
		}
		return false;
	}

	private ActionCallBack actionCallBack = new ActionCallBack() {
		// type:3设置指纹

		@Override
		public void patternSuccess(int type) {
			Logger.writeLog(TAG + "gestureCode is " + type);
			// Only type 3 sends OK; any other type is just logged and leaves the page's callback
			// unanswered.
			switch (type) {
			case 3:
				Logger.writeLog(TAG + "fingerPrint set success");
				if (context != null) {
					PluginResult result = new PluginResult(PluginResult.Status.OK);
					context.sendPluginResult(result);
				}
				break;
			default:
				break;
			}

		}

		@Override
		public void patternFailed() {
			// A failed attempt only logs, so the page keeps waiting for a later success or close.
			Logger.writeLog(TAG + "patternFailed");

		}

		@Override
		public void closeGesture() {
			Logger.writeLog(TAG + "pattern 关闭");
			// Closing the check is the path that reports failure, as a bare ERROR result with no
			// message.
			PluginResult result = new PluginResult(PluginResult.Status.ERROR);
			context.sendPluginResult(result);
		}

		@Override
		public void forgetGesturePassword() {
			Logger.writeLog(TAG + "forgetGesturePassword");
		}
	};

}
