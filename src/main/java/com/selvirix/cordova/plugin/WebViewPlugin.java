/*
 * Handles four page actions on the light app web view: exit finishes the hosting activity, goback
 * steps back in history or finishes when none is left, clearCache empties the web view cache, and
 * openWebView starts a new web view activity with a url and title. The shared web view is fetched
 * from the activity on every call before any action runs.
 */
package com.selvirix.cordova.plugin;

import android.content.Intent;
import android.util.Log;

import com.selvirix.activity.LappWebViewActivity;
import com.selvirix.common.Logger;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 控制轻应用WebView：退出、后退、清除缓存、打开新的WebView页面.
 */
public class WebViewPlugin extends CordovaPlugin {

    private static final String GOBACK_WEB_VIEW = "goback";
    private static final String OPEN_WEBVIEW = "openWebView";
    private static final String EXIT_WEB_VIEW = "exit";
    private static final String CLEARCACHE_WEB_VIEW = "clearCache";

    private CordovaWebView appView;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        boolean handleResult = false;
        appView = LappWebViewActivity.getAppView();
        if (EXIT_WEB_VIEW.equalsIgnoreCase(action)) {
            cordova.getActivity().finish();
            handleResult = true;
        } else if (GOBACK_WEB_VIEW.equalsIgnoreCase(action)) {
            if (appView.canGoBack()) {
                appView.backHistory();
            } else {
                cordova.getActivity().finish();
            }
            handleResult = true;
        } else if (CLEARCACHE_WEB_VIEW.equalsIgnoreCase(action)) {
        	//清除缓存
        	appView.clearCache(true);
        	// clearCache(true) also removes the on-disk cache files; success then carries a fixed
        	// message.
        	callbackContext.success("已清理缓存目录data/data/com.selvirix/cache/webviewcachechromium");        	
            handleResult = true;
        	
        }else if (OPEN_WEBVIEW.equalsIgnoreCase(action)) {
        	Intent intent = new Intent(cordova.getActivity(), LappWebViewActivity.class);
			// Arguments are positional, index 0 the url and 1 the title; a missing index throws
			// JSONException out of execute.
			String urlValue = args.getString(0);
			String lappTitle = args.getString(1);
			
			intent.putExtra("urlValue", urlValue);
			intent.putExtra("lappTitle", lappTitle);
			// The current app id is passed on so the new activity opens for the same app.
			intent.putExtra("appId", LappWebViewActivity.getAppId());
			
			// 跳转到webView页面.
			cordova.startActivityForResult((CordovaPlugin) this, intent, 66);
        	
            handleResult = true;
        	
        }

        return handleResult;
    }

	/**
	 * Deletes a directory tree depth-first: files are removed, subfolders are recursed into with
	 * number one higher, and the folder itself goes last because File.delete cannot remove a
	 * non-empty directory.
	 */
	private void delFile(int number,File path) {
		if (path != null && path.exists() && path.isDirectory()) {
			Logger.writeLog("emo", Log.INFO ,"CLearCache with delect file--" + path.getAbsolutePath());
			File[] files = path.listFiles();
			for(File file : files){
				Logger.writeLog("emo", Log.INFO ,"--CLearCache with delect file" + path.getAbsolutePath());
				if(file.isDirectory()){//如果是文件夹。继续遍历
					delFile(number + 1,file);
				}else{//是文件直接删除
					file.delete();
				}
			}
			path.delete();//删除一个文件夹。当循环到此时已经没有文件，则直接删除该文件夹
		}
	}	
}
