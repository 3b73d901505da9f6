package com.selvirix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.activity.IllegalMessageActivity;
import com.selvirix.activity.UpgradeActivity;
import com.selvirix.activity.setting.AboutInfoActivity;
import com.selvirix.activity.setting.LogSettingActivity;
import com.selvirix.activity.setting.RemoteAppSettingActivity;
import com.selvirix.database.DBIllegalMessageContent;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBRemoteApp;
import com.selvirix.entity.IllegalMessageContentEntity;
import com.selvirix.entity.RemoteApp;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;

/** The settings screens and the violation notices, in the app as its manifest starts it. */
public class SettingScreensTest extends AppTest {

    @Test
    public void logLevelChoiceIsKept() throws Exception {
        Activity logs = StartApp.open(new Intent(app, LogSettingActivity.class));
        StartApp.find(logs, "tb_logdetail").performClick();
        assertEquals(5, DBInodeParam.getLogLevel());
        StartApp.find(logs, "tb_loggeneral").performClick();
        assertEquals(2, DBInodeParam.getLogLevel());
    }

    @Test
    public void aboutOffersTheUpgradeTheServerAnnounced() throws Exception {
        DBInodeParam.saveMessageUpgradeVersion("");
        Activity about = StartApp.open(new Intent(app, AboutInfoActivity.class));
        assertEquals(View.GONE, StartApp.find(about, "version_upgrade_btn").getVisibility());

        DBInodeParam.saveMessageUpgradeVersion("7.3.30");
        about = StartApp.open(new Intent(app, AboutInfoActivity.class));
        View upgrade = StartApp.find(about, "version_upgrade_btn");
        assertEquals(View.VISIBLE, upgrade.getVisibility());
        upgrade.performClick();
        assertEquals(UpgradeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The remote app settings show a performance switch stored on as on, and one tap on its row turns it off. */
    @Test
    public void remoteAppPerformanceSwitchStoredOnIsTurnedOffByOneTap() throws Exception {
        RemoteApp stored = DBRemoteApp.getDefaultAppData();
        stored.setDeskBackground(true);
        DBRemoteApp.saveDefaultAppData(stored);
        Activity remote = StartApp.open(new Intent(app, RemoteAppSettingActivity.class));
        assertEquals(remote.getResources().getIdentifier("select_on", "drawable", remote.getPackageName()),
                shadowOf(StartApp.find(remote, "tb_deskbackgrnd").getBackground()).getCreatedFromResId());
        StartApp.find(remote, "perf_deskbackgrnd").performClick();
        StartApp.find(remote, "globalsetting_ok").performClick();
        assertTrue(remote.isFinishing());
        assertFalse(DBRemoteApp.getDefaultAppData().isDeskBackground());
    }

    /** A stored display size the remote app settings do not offer (as an upgrade leaves it) shows, and after OK stays, vertical. */
    @Test
    public void remoteAppSizeNotOfferedIsKeptVerticalAfterOk() throws Exception {
        RemoteApp stored = DBRemoteApp.getDefaultAppData();
        stored.setDisSize(3);
        DBRemoteApp.saveDefaultAppData(stored);
        Activity remote = StartApp.open(new Intent(app, RemoteAppSettingActivity.class));
        assertEquals(remote.getString(R.string.size_vertical), ((TextView) StartApp.find(remote, "text_size")).getText().toString());
        StartApp.find(remote, "globalsetting_ok").performClick();
        assertTrue(remote.isFinishing());
        assertEquals(RemoteAppSettingActivity.SIZE_VERTICAL, DBRemoteApp.getDefaultAppData().getDisSize());
    }

    @Test
    public void violationNoticesAreListed() throws Exception {
        DBIllegalMessageContent.clear();
        Activity none = StartApp.open(new Intent(app, IllegalMessageActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, StartApp.find(none, "noillegalmessage").getVisibility());

        IllegalMessageContentEntity notice = new IllegalMessageContentEntity();
        notice.setTime("2026-12-14 10:00:00");
        notice.setIllegalContent("camera used");
        DBIllegalMessageContent.saveIllegalMessageContent(Collections.singletonList(notice));
        Activity some = StartApp.open(new Intent(app, IllegalMessageActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, StartApp.find(some, "noillegalmessage").getVisibility());
        ListView list = (ListView) StartApp.find(some, "listview_illegal_content");
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("camera used", ((TextView) row.findViewById(some.getResources()
                .getIdentifier("illegal_content", "id", some.getPackageName()))).getText().toString());
    }
}
