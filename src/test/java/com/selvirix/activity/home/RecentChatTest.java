package com.selvirix.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.activity.ChatImActivity;
import com.selvirix.database.DBMessagePushlist;
import com.selvirix.mqtt.push.MsgInfo;
import com.selvirix.activity.MainActivity;
import com.selvirix.database.DBSubjectList;
import com.selvirix.mqtt.push.SubjectInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The recent chat list of the messages tab (RecentChatFragment, RecentChatAdapter). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeTestApp.class)
public class RecentChatTest {

    @Before
    public void clearMessages() {
        // the database stays open across tests in one sandbox
        DBSubjectList.clearSubjectList();
        DBMessagePushlist.clear();
    }

    private static void saveSubject(String id, String title, String summary, int position) {
        SubjectInfo subject = new SubjectInfo();
        subject.setSubjectId(id);
        subject.setTitle(title);
        subject.setSummary(summary);
        // One unread message, so the chat test can see the count fall to 0.
        subject.setUnreadCount(1);
        subject.setPosition(position);
        subject.setAppType(1);
        subject.setUserName("alice");
        DBSubjectList.saveSubjectInfoData(subject);
    }

    /** The tab lists the stored subjects; a pushed message broadcast brings in the new subject. */
    @Test
    public void listsSubjectsAndTakesPushedOnes() throws Exception {
        HomeTestApp.signIn("alice");
        // An empty title on this subject is shown as the system alert string.
        saveSubject("emo.message.new", "", "Server maintenance tonight", 0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) home.findViewById(R.id.recent_listview);
        assertEquals(1, list.getAdapter().getCount());
        TextView title = (TextView) list.getChildAt(0).findViewById(R.id.recent_list_item_name);
        assertEquals(home.getString(R.string.system_alert), title.getText().toString());

        saveSubject("com.example.mail", "Mail", "2 new mails", 1);
        // The new subject is already in the database; the broadcast only makes the tab reload.
        home.sendBroadcast(new Intent("com.selvirix.mqttmsg.receive.action").putExtra("type", 0));
        shadowOf(Looper.getMainLooper()).idle();
        // the receiver thread fills the shared list, then posts the notify: idle only after that,
        // so no layout pass sees the new count before the notify
        for (int i = 0; i < 100 && list.getAdapter().getCount() < 2; i++) {
            Thread.sleep(20);
        }
        // The loop above ends as soon as the shared list grows, which can be before the notify is
        // posted. This sleep covers that gap.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        controller.pause().stop().destroy();
    }

    private static void saveMessage(String subject, String content, long time) {
        MsgInfo msg = new MsgInfo();
        msg.setSubjectId(subject);
        msg.setUserName("alice");
        msg.setContent(content);
        msg.setReceiveTime(time);
        DBMessagePushlist.saveMessagePush(msg);
    }

    /** A subject opens its chat, which shows its messages, clears its unread count and takes pushed ones. */
    @Test
    public void chatShowsSubjectMessagesAndTakesPushedOnes() throws Exception {
        HomeTestApp.signIn("alice");
        saveSubject("im.team", "Team", "2 new messages", 0);
        SubjectInfo chatSubject = DBSubjectList.getSubjectInfoById("im.team");
        chatSubject.setAppType(2); // a chat, not an app's messages
        // Saved again so the change is in the database the list reads.
        DBSubjectList.saveSubjectInfoData(chatSubject);
        long now = System.currentTimeMillis();
        // Past receive times in order keep "first mail" before "second mail" in the chat.
        saveMessage("im.team", "first mail", now - 2000);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) home.get().findViewById(R.id.recent_listview)).getChildAt(0).performClick();
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ChatImActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<ChatImActivity> chat = Robolectric.buildActivity(ChatImActivity.class, open).setup();
        ListView list = (ListView) chat.get().findViewById(R.id.usaList);
        // The chat list has a header view, so its adapter wraps the ChatImAdapter.
        ChatImAdapter adapter = (ChatImAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(1, adapter.getCount());
        // Opening the chat writes a zero unread count back to the database.
        assertEquals(0, DBSubjectList.getSubjectInfoById("im.team").getUnreadCount());

        saveMessage("im.team", "second mail", now - 1000);
        // The chat reloads on this broadcast when the appid is its own subject.
        chat.get().sendBroadcast(new Intent("com.selvirix.mqttchat.receive.action").putExtra("appid", "im.team"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, adapter.getCount());
        // Row 1 is built through the adapter, not read from the list's child views.
        View row = adapter.getView(1, null, list);
        assertEquals("second mail", ((TextView) row.findViewById(R.id.chat_content)).getText().toString());
        chat.pause().stop().destroy();
        home.pause().stop().destroy();
    }
}
