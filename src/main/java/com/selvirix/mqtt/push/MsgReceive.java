/*
 * Handles one incoming push message: MessageReceive converts the raw payload to a MsgInfo, and
 * DealWithMessage acts on its type. Type 5 saves a new organization path in the MQTT config and
 * asks the MQTT service to resubscribe; type 6 is only logged. Any other type reads the subject
 * list from DBSubjectList, updates unread count, last time, summary and display position in
 * memory, and writes it back. It then stores native-app messages, sends refresh broadcasts and
 * recomputes the total unread count from the saved list.
 */
package com.selvirix.mqtt.push;

import android.content.Context;
import android.content.Intent;

import com.selvirix.R;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.database.DBEmoAppList;
import com.selvirix.database.DBMessagePushlist;
import com.selvirix.database.DBSubjectList;
import com.selvirix.entity.AppDispData;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.Mqtt;
import com.selvirix.mqtt.lib.service.AbsMQTTReceive;
import com.selvirix.provider.SslvpnProviderUtils;

import java.util.List;

public class MsgReceive extends AbsMQTTReceive {

	@Override
	public void MessageReceive(String msg, String emousername, int rDate) {
		Logger.writeLog("mqtt", 2,"[MsgReceive] msg is " + msg );
		// A null result is allowed; DealWithMessage logs it and returns.
		MsgInfo msgData = MsgUnlity.jsonToMsgInfo(msg,emousername,rDate);
		DealWithMessage(msgData);
	}

	public void DealWithMessage(MsgInfo msgInfo){

		if (msgInfo==null){
			Logger.writeLog("mqtt", 2,"[MsgReceive] msgInfo is null");
			return;
		}

		//if the message is modify user's subject
		Context context = MainApplicationLogic.getApplicationInstance();
		if (5==msgInfo.getType()){
			Logger.writeLog("mqtt", 2,"[MsgReceive] change subject");
			// The content field is taken as the new organization path. The service intent is
			// limited to this app's package, and the method returns before any subject or message
			// is saved.
			Mqtt mqttInfo = SslvpnProviderUtils.queryMqttConfig(context);
			mqttInfo.setUserOrganizationPath(msgInfo.getContent());
			SslvpnProviderUtils.saveMqttConfig(context, mqttInfo);

			Intent intent = new Intent("com.selvirix.mqttservice");
			intent.putExtra("stopFlag", "resubscribe");
			intent.setPackage("com.selvirix");
			context.startService(intent);

			return;
		}
		//action message: neither shown nor saved
		else if(6 == msgInfo.getType()) {
			Logger.writeLog("mqtt", 2,"[MsgReceive] action message, not show not save");
		}
		else{
			SubjectInfo subjInfo = DBSubjectList.getSubjectInfoById(msgInfo.getSubjectId());

			Logger.writeLog("mqtt", 2,"[MsgReceive] subject id is " + msgInfo.getSubjectId());
			List<SubjectInfo> subjList = DBSubjectList.getSubjectList();

			if (subjInfo == null){
				subjInfo = new SubjectInfo();
				Logger.writeLog("mqtt", 2,"[MsgReceive] subjInfo is null.");
				subjInfo.setSubjectId(msgInfo.getSubjectId());
				subjInfo.setUnreadCount(1);
				subjInfo.setLastTime(msgInfo.getShowTime());
				subjInfo.setSummary(msgInfo.getContent());
				subjInfo.setIsSetTop(0);
				subjInfo.setUserName(msgInfo.getUserName());
				subjInfo.setAppType(msgInfo.getAppType());
				// A new subject starts with one unread message, and its title and picture come
				// from the app store record. If the app is missing from the download list or the
				// app store, the method returns and nothing is saved or broadcast.
				int nodePos = 0;
				//get app type
				if (msgInfo.getAppType() == 0){
					//System message
					if ("emo.message.new".equals(msgInfo.getSubjectId())){
						subjInfo.setTitle(context.getString(R.string.system_alert));
					}
					else{
						//check if the download list have this app
						List<AppEntity> downApp = DBDownloadedApp.getDownLoadedAppByAppId(msgInfo.getSubjectId());
						if (downApp == null || downApp.size() == 0){
							Logger.writeLog("mqtt", 2,"[MsgReceive] download list no this native app.");
							return;
						}

						AppDispData appInfo = DBEmoAppList.getEmoAppByAppid(msgInfo.getSubjectId());
						if(appInfo == null){
							Logger.writeLog("mqtt", 2,"[MsgReceive] app store no this native app.");
							return;
						}
						subjInfo.setTitle(appInfo.getAppName());

						if (AuthType.DIRECT == FuncUtils.getOnlineAuthType()){
							subjInfo.setPicUrl(appInfo.getOutResourceUrl());
						}
						else{
							subjInfo.setPicUrl(appInfo.getInnerResourceUrl());
						}
					}
				}
				else{
					// Non-zero app types reverse the native lookup: the subject id is looked up as
					// an app key, then the download list is checked by the app id found there.
					AppDispData appInfo = DBEmoAppList.getEmoAppByAppKey(msgInfo.getSubjectId());
					if(appInfo == null){
						Logger.writeLog("mqtt", 2,"[MsgReceive] app store no this light app.");
						return;
					}
					//check if the download list have this app
					List<AppEntity> downApp = DBDownloadedApp.getDownLoadedAppByAppId(appInfo.getAppId());
					if (downApp == null || downApp.size() == 0){
						Logger.writeLog("mqtt", 2,"[MsgReceive] download list no this light app.");
						return;
					}
					
					subjInfo.setTitle(appInfo.getAppName());

					if (AuthType.DIRECT == FuncUtils.getOnlineAuthType()){
						subjInfo.setPicUrl(appInfo.getOutResourceUrl());
					}
					else{
						subjInfo.setPicUrl(appInfo.getInnerResourceUrl());
					}
				}

				//input to the subject list
				if(subjList.isEmpty()){
					Logger.writeLog("mqtt", 2,"[MsgReceive] subject list is empty.");
					subjInfo.setPosition(0);
				}
				else{
					// The first unpinned item in list order gives up its position, and every
					// unpinned item moves down one. For example, pinned A at 0, B at 1 and C at 2
					// give the new subject 1, B 2 and C 3. If all items are pinned, nodePos ends
					// as the last item's position: with A 0 and B 1 pinned, the new subject gets
					// 2.
					boolean bFind = false;
					for (SubjectInfo item : subjList) {
						if (item.getIsSetTop() <= 0){
							if (!bFind){
								subjInfo.setPosition(item.getPosition());
								bFind = true;
							}
							item.setPosition(item.getPosition() + 1);
						}

						nodePos = item.getPosition();
					}
					if (!bFind){
						subjInfo.setPosition(nodePos + 1);
					}
				}

				subjList.add(subjInfo);
				DBSubjectList.saveSubjectList(subjList);
			}
			else{
				subjInfo.setUnreadCount(subjInfo.getUnreadCount() + 1);
				// The stored last time is read again from the database. A message that is not
				// older replaces the time and summary.
				if (isNewMessage(DBSubjectList.getSubjectInfoById(msgInfo.getSubjectId()).getLastTime(),msgInfo.getShowTime())) {
					subjInfo.setLastTime(msgInfo.getShowTime());
					subjInfo.setSummary(msgInfo.getContent());
				}

				int nodePos = subjInfo.getPosition();
				// Moves an unpinned subject up. Items above it shift down one, and it takes the
				// first such item's position, while its own list entry is found by its old
				// position. With X at 0, Y at 1 and the subject at 2, X becomes 1, Y becomes 2 and
				// the subject becomes 0. Pinned subjects, and one already at 0, keep their place,
				// and only their row is saved.
				if (subjInfo.getIsSetTop() <= 0 && nodePos != 0){
					boolean bFind = false;
					for (SubjectInfo item : subjList) {
						if (item.getIsSetTop() <= 0 && item.getPosition() < nodePos){
							if (!bFind){
								subjInfo.setPosition(item.getPosition());
								bFind = true;
							}

							item.setPosition(item.getPosition() + 1);
						}
						else if(item.getPosition() == nodePos){
							item.setPosition(subjInfo.getPosition());
							item.setAppType(subjInfo.getAppType());
							item.setUnreadCount(subjInfo.getUnreadCount());
							item.setLastTime(msgInfo.getShowTime());
							item.setSummary(msgInfo.getContent());
						}
					}
					DBSubjectList.saveSubjectList(subjList);
				}
				else{
					DBSubjectList.saveSubjectInfoData(subjInfo);
				}
			}

			//save message
			if (msgInfo.getAppType() == 0) {
				Logger.writeLog("mqtt", 2,"[MsgReceive] the message is NATIVE_APP.");
				DBMessagePushlist.saveMessagePush(msgInfo);
			}

			//notify the message list
			Intent intent = new Intent();
			intent.setAction("com.selvirix.mqttmsg.receive.action");
			intent.putExtra("type", 0);
			context.sendBroadcast(intent);

			//send message to chat
			Intent cintent = new Intent();
			cintent.setAction("com.selvirix.mqttchat.receive.action");
			cintent.putExtra("appid",msgInfo.getSubjectId());

			context.sendBroadcast(cintent);

			//get unread message count
			getToalUnreadCount();

			// The in-app notice is shown only when the running app is not com.selvirix.
			if (!"com.selvirix".equals(FuncUtils.getRunningAppName())){
				MainApplicationLogic.getInstance().showMessageToMessageFragment(msgInfo.getContent());
			}
		}
	}

	/**
	 * Sums unreadCount over every saved subject and broadcasts the total, which is 0 for an empty
	 * list.
	 */
	public static void getToalUnreadCount(){
		List<SubjectInfo> exitSubjectList = DBSubjectList.getSubjectList();
		int unreadMessage = 0;
		for (SubjectInfo sub : exitSubjectList){
			unreadMessage += sub.getUnreadCount();
		}

		//broadcast the total unread count
		Intent unreadMessageIntent = new Intent();
		unreadMessageIntent.setAction("com.unread.message.receiver");
		unreadMessageIntent.putExtra("unreadCount", unreadMessage);
		MainApplicationLogic.getApplicationInstance().sendBroadcast(unreadMessageIntent);
	}

	/**
	 * Removes '-', whitespace and ':' and parses the rest as a long, so "1-2 3:4" becomes 1234. It
	 * returns false only when the new value is strictly smaller, so equal times count as new. Any
	 * non-digit left over throws NumberFormatException.
	 */
	private Boolean isNewMessage(String pastTime, String newTime){
		long pastMillis = Long.valueOf(pastTime.replaceAll("[-\\s:]",""));
		long newMillis = Long.valueOf(newTime.replaceAll("[-\\s:]",""));
		if(newMillis<pastMillis){
			return false;
		}
		return true;
	}
}
