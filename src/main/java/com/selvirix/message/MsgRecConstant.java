/*
 * Gathers the message module's shared constants (OS and device identifiers, transport and packet
 * type codes, send-path and download-progress codes, key names for message fields and broadcast
 * action strings) plus one routine that folds a batch of illegal-content notices into the stored
 * subject list. That routine reads the batch's last entry, then either creates the subject with id
 * "emo.illegal" or refreshes the existing one. When it does, it shifts the positions of subjects
 * whose isSetTop is not positive so that this subject takes the first of their slots. It saves
 * through DBSubjectList and then broadcasts MQTT_MSG_REC_ACTION.
 */
package com.selvirix.message;

import android.content.Context;
import android.content.Intent;

import com.selvirix.R;
import com.selvirix.common.Logger;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBSubjectList;
import com.selvirix.entity.IllegalMessageContentEntity;
import com.selvirix.mqtt.push.MsgReceive;
import com.selvirix.mqtt.push.SubjectInfo;

import java.util.List;

public class MsgRecConstant {
	public static final String OS_TYPE_ANDROID = "Android";
	public static final int DEVICE_TYPE_MC = 1;
	public static final String PKG_VERSION ="1.00";
	public static final byte[] SHAREKEY = "SHARE_KEY_PLACEHOLDER".getBytes();
	public static final String MSGserver9018 = "MSGserver9018";
	public static final int INDENTITY_IPV4 = 1062709356;
	public static final int INDENTITY_IPV6 = 1213704300;

	/**
	 * Transport byte written into request packets: the UDP handler always passes PROTOCOL_UDP,
	 * while the TCP handler passes whatever its caller gives.
	 */
	public static final byte PROTOCOL_UDP = (byte)0;
	public static final byte PROTOCOL_TCP_CLOSE_BY_SERVER = 1;
	public static final byte PROTOCOL_TCP_CLOSE_BY_CLIENT = 2;

	public static final short MSGPACKET_1001 = (short)0x1001;
	public static final short MSGPACKET_1002 = (short)0x1002;
	public static final short MSGPACKET_1003 = (short)0x1003;
	public static final short MSGPACKET_1004 = (short)0x1004;
	public static final short MSGPACKET_1007 = (short)0x1007;
	public static final short MSGPACKET_1008 = (short)0x1008;
	
	/**
	 * Codes 0–4 name the path a message was sent over; the three *_UPDATE codes below use 10–12,
	 * outside that range.
	 */
	public static final int SEND_MSG_DIRECT = 4;
	
	public static final int SEND_MSG_WLAN = 3;
	
	public static final int SEND_MSG_PORTAL = 2;
	
	public static final int SEND_MSG_VPN= 1;
	
	public static final int SEND_MSG_NONE = 0;
	
	public static final int SEND_MSG_UPDATE = 10;
	
	public static final int SEND_ITEM_UPDATE = 11;
	
	public static final int SEND_DELMSG_UPDATE = 12;
	
	/**
	 * Value 6 follows the 1–5 download progress codes declared below.
	 */
	public static final int MSG_DOWNLOADED_FILEGET_FAILED = 6;
	

	public static final int MSG_UPDATE_PROGRESS = 1;
	public static final int MSG_UPDATE_ONECE_INITAL = 2;
	public static final int MSG_UPDATE_VELOCITY = 3;
	public static final int MSG_DOWNLOADED_DOC_FAILED = 4;
	public static final int MSG_DOWNLOADED_DOC_SUCCESS = 5;
	
	public static final String TAF_FILE_NAME = "fileName";
	
	public static final String TAG_DEVICE_TYPE = "deviceType";
	public static final String TAG_OS_TYPE = "osType";
	public static final String TAG_VER = "ver";
	public static final String TAG_MSG = "msg";
	public static final String TAG_IPADDRESS = "ipAddress";
	public static final String TAG_MAC = "mac";
	public static final String TAG_MSGID = "msgId";
	public static final String TAG_MD5_CODE = "md5Code";
	public static final String TAG_MSGITEM = "msgItem";
	public static final String TAG_ERROR_CODE = "errorCode";
	public static final String TAG_ERROR_MSG_ZH = "errorMsgZh";
	public static final String TAG_ERROR_MSG_EN = "errorMsgEn";
	public static final String TAG_UID = "uId";
	public static final String TAG_DOC_URL = "docUrl";
	public static final String TAG_CLIENT_FILE_TYPE = "clientFileType";
	public static final String TAG_CLIENT_FILE_SUB_TYPE = "clientFileSubType";
	public static final String TAG_MSGTYPE = "msgType";
	/**
	 * Same key string as TAG_MSGTYPE; likewise TAG_CLIENT_VERSION and TAG_UPDATE_VERSION share
	 * "version", so either name reads the same field.
	 */
	public static final String TAG_MSG_TYPE = "msgType";
	public static final String TAG_MSGLEVEL = "msgLevel";
	public static final String TAG_LEVEL = "level";
	public static final String TAG_CONTENT = "content";
	public static final String TAG_DOC_SIZE = "docSize";
	public static final String TAG_ITEM = "item";
	public static final String TAG_EXCEPTION = "exception";
	public static final String TAG_MODIFY_PASSWORD_RESULT = "isModifyPwdSucc";
	public static final String TAG_USER_PASSWORD_OLD = "oldPassword";
	public static final String TAG_USER_PASSWORD_NEW = "password";
	public static final String TAG_AUTORUN_URL = "autoRunURL";
	public static final String TAG_AUTORUN_TYPE = "autoRunType";
	public static final String TAG_DEPLOY_URL = "deployURL";
	public static final String TAG_UAM_USERNAME = "uamUserName";
	public static final String TAG_MSG_LIST = "msgList";
	public static final String TAG_MSG_TITLE = "msgTitle";
	public static final String TAG_MSG_CONTENT = "msgContent";
	public static final String TAG_SHOW_TIME = "showTime";
	public static final String TAG_DOWNLOAD_URL = "downloadUrl";
	public static final String TAG_DOWNLOAD_URL_IPV6 = "downloadUrlIPv6";
	public static final String TAG_EDITION_UPDATE_TYPE = "editionUpdateType";
	public static final String TAG_CLIENT_VERSION = "version";
	public static final String TAG_FILE_LENGTH = "fileLength";
	public static final String TAG_SESSION_ID = "sessionId";
	public static final String TAG_IF_VPN_ACCESS = "ifVPNAccess"; 
	public static final String TAG_ONLINE_INTERVAL = "onlineInterval";
	public static final String TAG_DOWNLOAD_SPEED = "downloadSpeed";
	public static final String TAG_DOC_PWD = "docPassword";
	public static final String TAG_TASK_DEFAULT = "taskDefault";
	public static final String TAG_URL_DES = "urlDes";
	public static final String TAG_AUTORUN_CMD = "autoRunCmd";
	public static final String TAG_AUTORUN_URL_WIDTH = "autoRunURLWidth";
	public static final String TAG_AUTORUN_URL_HEIGHT= "autoRunURLHeight";
	public static final String TAG_UPDATE_TYPE = "updateType";
	public static final String TAG_UPDATE_VERSION = "version";
	public static final String TAG_UPDATE_DESC = "updateDes";
	
	
	public static final String NEW_MSG_REC_ACTION = "com.selvirix.newmsg.receive.action";
	public static final String ALLOW_SYSTEM_SETTING_ACTION = "com.selvirix.allowhotspot.receive.action";
	
	public static final String MESSAGE_READ_REC_ACTION = "com.selvirix.messageRead.receive.action";

	public static final String	MSG_DOWNLOAD_COMPLETED = "com.selvirix.msg.receive.action";
	
	public static final String MQTT_MSG_REC_ACTION = "com.selvirix.mqttmsg.receive.action";
					
	public static final String  MQTT_MSG_CHAT_REC_ACTION = "com.selvirix.mqttchat.receive.action";
	public static final String  MQTT_MSG_CHAT_REFRESH = "com.selvirix.mqttchat.refresh.action";
	
	/**
	 * Precondition: the list is non-empty, since its last element is read at index size-1 and an
	 * empty list throws IndexOutOfBoundsException. The list size becomes the unread count and the
	 * last element supplies summary and time, so the entry meant as newest must be last.
	 */
	public static void notifyChatPageUpdatePage(Context context, List<IllegalMessageContentEntity> illegalMessageContentEntityList) {
    	int unReadCount = illegalMessageContentEntityList.size();
    	String summary = illegalMessageContentEntityList.get(unReadCount-1).getIllegalContent();
    	String time = illegalMessageContentEntityList.get(unReadCount-1).getTime();

		SubjectInfo subjInfo = null;
		// Fetched before the lookup because both branches may renumber and save this whole list.
		List<SubjectInfo> subjList = DBSubjectList.getSubjectList();
    	
    	subjInfo = DBSubjectList.getSubjectInfoById("emo.illegal");
		if(subjInfo == null) 
		{
			subjInfo = new SubjectInfo();
			
			Logger.writeLog("mqtt", 2, "[MaintainProcess]"+ " add new_illegal system subject.");    			
	    	
			subjInfo.setSubjectId("emo.illegal");
			subjInfo.setAppType(0);
			subjInfo.setIsSetTop(0);
			subjInfo.setUserName(DBInodeParam.getEMOuserName());
			subjInfo.setTitle(context.getString(R.string.illegal_notice));
			subjInfo.setUnreadCount(unReadCount);
			subjInfo.setLastTime(time);
			subjInfo.setSummary(summary);
			
			// With no other subjects the new one simply takes position 0.
			if(subjList.isEmpty())
			{
				Logger.writeLog("mqtt", 2, "[MaintainProcess]"+ " subject list is empty.");  
				subjInfo.setPosition(0);
			}
			else
			{
				boolean bFind = false;
				
				int newpos = 0;
				// The first subject with isSetTop <= 0 in list order gives up its position to the
				// new one, and every such subject moves down by one. Example: a pinned entry at 0,
				// A at 1 and B at 2 give the new subject 1, A 2 and B 3. newpos ends as the
				// position of the last entry visited, after any shift.
				for(SubjectInfo item : subjList)
				{
					if(item.getIsSetTop() <= 0)
					{
						if(!bFind)
						{
							subjInfo.setPosition(item.getPosition());
							bFind = true;
						}
						item.setPosition(item.getPosition() + 1);
					}
					
					newpos = item.getPosition();
				}
				
				// Every existing entry has isSetTop > 0, so the new subject goes one past the last
				// entry's position, e.g. entries at 0 and 1 put it at 2.
				if(!bFind) subjInfo.setPosition(newpos + 1);
				
			}
			
			// Appended and saved as a whole list so the shifted positions are stored too.
			subjList.add(subjInfo);
			
			DBSubjectList.saveSubjectList(subjList);
		}
		else
		{
			Logger.writeLog("state", 3, "count new emo illegal unread message num");
	    	// An unchanged last time is treated as nothing new, so nothing is saved; the broadcast
	    	// below still goes out.
	    	if(!subjInfo.getLastTime().equals(time))
	    	{
	    		Logger.writeLog("state", 3, "Refresh new illegal unread message num");

	    		subjInfo.setLastTime(time);
	    		subjInfo.setSummary(summary);
	    		subjInfo.setUnreadCount(unReadCount);	    		
	    		
	    		int nodePos = subjInfo.getPosition();
	    		// A subject with isSetTop > 0 or already at position 0 keeps its place, so only
	    		// its own record is saved.
	    		if(subjInfo.getIsSetTop() > 0 || nodePos == 0)
	    		{
	    			DBSubjectList.saveSubjectInfoData(subjInfo);
	    		}
	    		else
	    		{
	    			boolean bFind = false;		    		
		    		// Entries with isSetTop <= 0 above nodePos each move down one, and the first
		    		// of them in list order hands its position to this subject. The list entry at
		    		// nodePos gets that new position and the fresh count, time and summary,
		    		// because the list is what gets saved. Example: nodePos 3 with such entries at
		    		// 1 and 2 yields 1 for this subject and 2 and 3 for the others. The entry at
		    		// nodePos reads subjInfo's position when visited, so this assumes entries
		    		// above it come earlier in the list.
		    		for(SubjectInfo item : subjList)
					{
						if(item.getIsSetTop() <= 0 && item.getPosition() < nodePos)
						{
							if(!bFind)
							{
								subjInfo.setPosition(item.getPosition());
								bFind = true;
							}
							item.setPosition(item.getPosition() + 1);
						}
						else if(item.getPosition() == nodePos)
						{
							item.setPosition(subjInfo.getPosition());
							
							item.setUnreadCount(subjInfo.getUnreadCount());
							item.setLastTime(time);
							item.setSummary(summary);	
						}
					}
					DBSubjectList.saveSubjectList(subjList);			    		
	    		}
	    	}
		}
    	
    	// Sent on every path (new subject, refreshed or unchanged) with extra "type" set to 0.
    	Intent intentIlg = new Intent();
    	intentIlg.putExtra("type", 0);
    	intentIlg.setAction(MsgRecConstant.MQTT_MSG_REC_ACTION);
    	context.sendBroadcast(intentIlg);
    	
    	MsgReceive.getToalUnreadCount();
	}
}
