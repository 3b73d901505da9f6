package com.selvirix.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selvirix.database.DBDownloadedApp;
import com.selvirix.database.DBEmoAppList;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBUserInfo;
import com.selvirix.entity.AppDispData;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.MsgCountEntity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Mobile app management helpers of the client.
 */
public class MamUtil {

	private static final int TIMEOUT = 30 * 1000;

	/**
	 * Polls the unread message count of every installed app of the signed-in user whose EMO app
	 * entry names a message count URL (MSG_COUNT_URL), stores the notify type and count with the
	 * app, and then tells the home screen to redraw its badges (REFRESH_MSG_COUNT_ACTION).
	 * An app whose poll fails or whose answer has a non-zero status keeps its last count.
	 */
	public static void getUnreadMsgByHttp(Context context) {
		List<AppEntity> installedApps = DBDownloadedApp.getInstalledApps();
		if (installedApps == null || installedApps.isEmpty()) {
			return;
		}
		// Every count is saved under the id of the signed-in EMO user.
		int userId = DBUserInfo.getUserIdByADUserName(DBInodeParam.getEMOuserName());
		boolean changed = false;
		for (AppEntity app : installedApps) {
			AppDispData emoApp = DBEmoAppList.getEmoAppByAppid(app.getAppId());
			if (emoApp == null || TextUtils.isEmpty(emoApp.getMsgCountUrl())) {
				continue;
			}
			MsgCountEntity count = requestMsgCount(emoApp.getMsgCountUrl());
			if (count == null) {
				continue;
			}
			if (count.getStatus() != 0) {
				Logger.writeLog("emo", 2, "msg count of " + app.getAppId() + " failed, status "
						+ count.getStatus() + ": " + count.getErrMsg());
				continue;
			}
			app.setUnreadMsgType(count.getNotifyType());
			app.setUnreadMsgNum(count.getMsgNum());
			// Using |= keeps changed true once any save reports true, so one broadcast goes out
			// after the loop rather than one per app.
			changed |= DBDownloadedApp.saveDownloadedApp(app, userId);
		}
		if (changed) {
			context.sendBroadcast(new Intent(CommonConstant.REFRESH_MSG_COUNT_ACTION));
		}
	}

	/**
	 * GETs url and reads the JSON answer {"status":..,"message":..,"tip":{"notify_type":..,
	 * "icon_url":..,"num":..}}; null when the request or the parsing fails.
	 */
	static MsgCountEntity requestMsgCount(String url) {
		HttpURLConnection conn = null;
		try {
			URL u = new URL(url);
			// https URLs use HttpsUtil's connection. A scheme whose connection is not HTTP fails
			// the cast and, like every error here, yields null.
			conn = "https".equalsIgnoreCase(u.getProtocol()) ? HttpsUtil.getConnection(u)
					: (HttpURLConnection) u.openConnection();
			// Each app's poll can block for 30 s to connect and 30 s for each read.
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			MsgCountEntity entity = new MsgCountEntity();
			// A missing status counts as 1, a failure, so an answer without one never overwrites
			// the stored count.
			entity.setStatus(json.optInt("status", 1));
			entity.setErrMsg(json.optString("message"));
			JSONObject tip = json.optJSONObject("tip");
			// Without a tip, the notify type, icon and count keep MsgCountEntity's own defaults.
			if (tip != null) {
				// optInt gives 0 for a missing value or one that can't be read as a number.
				entity.setNotifyType(tip.optInt("notify_type"));
				entity.setIconUrl(tip.optString("icon_url"));
				entity.setMsgNum(tip.optInt("num"));
			}
			return entity;
		} catch (Exception e) {
			Logger.writeLog("emo", 2, "get msg count from " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
