/*
 * Opens a file picker for a Cordova call and returns the selection to JavaScript. "selectFile"
 * launches any ACTION_GET_CONTENT handler for openable content of any type and replies with the
 * picked URI as a string. "selectFiles" first limits the FileUtils suffix filter to amr and mp3,
 * opens FileChooserActivity, and replies with a JSON array built from its "paths" extra. Each call
 * stores its callback and registers this plugin for activity results, so onActivityResult answers
 * the latest call by request code.
 */
package com.selvirix.cordova.plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.selvirix.cordova.plugin.selectFileUtil.FileChooserActivity;
import com.selvirix.cordova.plugin.selectFileUtil.FileUtils;

import java.io.File;
import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 选择文件 唤起文件选择页:1.调用系统文件选择功能 2.调用应用内文件选择页.
 */
public class SelectFilePlugin extends CordovaPlugin {
	public static final String SELECT_SINGLE_FILE = "selectFile";
	public static final String SELECT_MULTI_FILES = "selectFiles";
	/**
	 * These request codes are what onActivityResult matches to pick the single-file or multi-file
	 * branch.
	 */
	private static final int REQUEST_CODE_SELECT_SINGLE_FILE = 257;
	private static final int REQUEST_CODE_SELECT_MULTI_FILES = 258;
	private CallbackContext callbackContext;
	public static final int RESULT_CODE_SELECT_SINGLE_FILE = 259;
	public static final int RESULT_CODE_SELECT_MULTI_FILES = 260;

	@Override
	public boolean execute(String action, String args, CallbackContext context) throws JSONException {
		boolean isResult = false;
		callbackContext = context;
		cordova.setActivityResultCallback(this);

		if (SELECT_SINGLE_FILE.equalsIgnoreCase(action)) {

			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			try {
				this.cordova.startActivityForResult((CordovaPlugin) this, intent, REQUEST_CODE_SELECT_SINGLE_FILE);
			} catch (ActivityNotFoundException ex) {
				// When no activity can handle the intent, the call fails at once with an empty
				// message.
				callbackContext.error("");
			}
			isResult = true;

		} else if (SELECT_MULTI_FILES.equalsIgnoreCase(action)) {
			// 应用内文件选择，只显示amr和mp3文件
			FileUtils.mFileFileterBySuffixs.acceptSuffixs("amr|mp3");
			Intent intent = new Intent(this.cordova.getActivity(), FileChooserActivity.class);
			this.cordova.startActivityForResult((CordovaPlugin) this, intent, REQUEST_CODE_SELECT_MULTI_FILES);
			isResult = true;
		}
		// False for any other action, which Cordova reports as unknown.
		return isResult;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		if (requestCode == REQUEST_CODE_SELECT_SINGLE_FILE && resultCode == Activity.RESULT_OK && (intent != null)) {
			String uriStr = intent.getData().toString();
			callbackContext.success(uriStr);
		}
		if (requestCode == REQUEST_CODE_SELECT_MULTI_FILES && resultCode == Activity.RESULT_OK && (intent != null)) {
			ArrayList<File> fileArray = (ArrayList<File>) intent.getSerializableExtra("paths");
			Log.e("TAG", "files" +fileArray);
			// JSONArray's collection constructor turns each File in the list into one array
			// element.
			JSONArray fileArr = new JSONArray(fileArray);
			callbackContext.success(fileArr);

		}
		// A cancelled result or missing data for either request gives an error with an empty
		// message, while other request codes are ignored.
		if ((requestCode == REQUEST_CODE_SELECT_SINGLE_FILE || requestCode == REQUEST_CODE_SELECT_MULTI_FILES) && (resultCode != Activity.RESULT_OK || intent == null)) {
			callbackContext.error("");
		}

	}
}
