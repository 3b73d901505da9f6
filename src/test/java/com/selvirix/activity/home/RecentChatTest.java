package com.selvirix.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.activity.MainActivity;
import com.selvirix.database.DBSubjectList;
import com.selvirix.mqtt.push.SubjectInfo;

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

    private static void saveSubject(String id, String title, String summary, int position) {
        SubjectInfo subject = new SubjectInfo();
        subject.setSubjectId(id);
        subject.setTitle(title);
        subject.setSummary(summary);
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
        saveSubject("emo.message.new", "", "Server maintenance tonight", 0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) home.findViewById(R.id.recent_listview);
        assertEquals(1, list.getAdapter().getCount());
        TextView title = (TextView) list.getChildAt(0).findViewById(R.id.recent_list_item_name);
        assertEquals(home.getString(R.string.system_alert), title.getText().toString());

        saveSubject("com.example.mail", "Mail", "2 new mails", 1);
        home.sendBroadcast(new Intent("com.selvirix.mqttmsg.receive.action").putExtra("type", 0));
        for (int i = 0; i < 100 && list.getAdapter().getCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, list.getAdapter().getCount());
        controller.pause().stop().destroy();
    }
}
