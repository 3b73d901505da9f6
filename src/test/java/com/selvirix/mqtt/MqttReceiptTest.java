package com.selvirix.mqtt;

import static org.junit.Assert.assertEquals;

import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBMessagePushlist;
import com.selvirix.database.DBSubjectList;
import com.selvirix.mqtt.push.MsgInfo;
import com.selvirix.mqtt.push.MsgReceive;
import com.selvirix.mqtt.push.SubjectInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.DeviceApp;

/**
 * A pushed system message goes through MsgReceive into the subject list and the message list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApp.class)
public class MqttReceiptTest {

	@Test
	public void systemMessageIsSavedWithItsSubject() {
		// The EMO user name is saved first and matches the user passed to MessageReceive.
		DBInodeParam.saveEMOuserName("alice");
		// The receive time is passed in seconds: 1700000000 here is stored as 1700000000000 ms.
		new MsgReceive().MessageReceive("{\"subjectId\":\"emo.message.new\",\"type\":1,\"appType\":0,"
				+ "\"title\":\"Notice\",\"content\":\"Office closed on Friday\"}", "alice", 1700000000);

		// The subject is stored under the message's subjectId.
		SubjectInfo subject = DBSubjectList.getSubjectInfoById("emo.message.new");
		assertEquals("Office closed on Friday", subject.getSummary());
		// The first message for a new subject leaves one unread.
		assertEquals(1, subject.getUnreadCount());
		// Messages are looked up by the same subjectId.
		List<MsgInfo> messages = DBMessagePushlist.getMessageByMsgId("emo.message.new");
		assertEquals(1, messages.size());
		assertEquals("Office closed on Friday", messages.get(0).getContent());
		assertEquals(1700000000000L, messages.get(0).getReceiveTime());
	}
}
