package com.selvirix.mqtt.push;

import com.selvirix.common.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息工具：把MQTT收到的JSON消息转换成MsgInfo。
 */
public class MsgUnlity {

	/**
	 * Keys of the JSON object are the MsgInfo field names; missing keys keep the MsgInfo defaults.
	 * rDate is the receive time in seconds, which gives receiveTime (ms) and the shown time.
	 * Returns null when the text is not a JSON object.
	 */
	public static MsgInfo jsonToMsgInfo(String msg, String emousername, int rDate) {
		try {
			// Throws JSONException for text that is not a JSON object; the catch below turns that
			// into null.
			JSONObject json = new JSONObject(msg);
			MsgInfo info = new MsgInfo();
			info.setUserName(emousername);
			info.setSubjectId(json.optString("subjectId", info.getSubjectId()));
			info.SetTitle(json.optString("title", info.getTitle()));
			info.setType(json.optInt("type", info.getType()));
			info.setContent(json.optString("content", info.getContent()));
			info.SetSummary(json.optString("summary", info.getSummary()));
			info.setAppType(json.optInt("appType", info.getAppType()));
			info.setPicPath(json.optString("picPath", info.getPicPath()));
			info.setMsgUrl(json.optString("msgUrl", info.getMsgUrl()));
			info.setFileName(json.optString("fileName", info.getFileName()));
			info.setFileSize(json.optString("fileSize", info.getFileSize()));
			info.setPreviewUrl(json.optString("previewUrl", info.getPreviewUrl()));
			// Long multiply: 1,700,000,000 s times 1000 would overflow an int; as a long it is
			// 1,700,000,000,000 ms.
			long receiveTime = rDate * 1000L;
			info.setReceiveTime(receiveTime);
			// Formatted in the device time zone; Locale.US keeps ASCII digits.
			info.setShowTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(receiveTime)));
			return info;
		} catch (JSONException e) {
			Logger.writeLog("mqtt", 2, "[MsgUnlity] not a json message: " + e.getMessage());
			return null;
		}
	}
}
