package com.selvirix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selvirix.activity.MainActivity;
import com.selvirix.activity.app.ClassifiedAppFragmentHor;
import com.selvirix.activity.home.HomeTestApp;
import com.selvirix.activity.mdm.DeviceAdminActivity;
import com.selvirix.activity.setting.DialogServerEdit;
import com.selvirix.application.GlobalSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.database.DBHistoryIllegalInfo;
import com.selvirix.database.DBInodeParam;
import com.selvirix.emopackage.EmoPacketConstant;
import com.selvirix.service.HistoryIllegalIntentService;
import com.selvirix.service.InvokeIntentService;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.EmoServerStandIn;

/** Settings, home and system jobs, in the app as its manifest starts it. */
public class SystemJobsTest extends AppTest {

    /** Home comes after a sign-in: the signed-in user as AuthActivity leaves it. */
    static void signedIn() {
        HomeTestApp.signIn("alice", "secret");
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void serverEditKeepsOnlyAValidAddress() throws Exception {
        Intent edit = new Intent(app, DialogServerEdit.class)
                .putExtra("AUTHTYPE", "EMO").putExtra("EDITTYPE", "SERVER_IP").putExtra("titleName", "EMO");
        Activity dialog = StartApp.open(edit);
        String before = DBInodeParam.getEmoServerIp();
        ((EditText) StartApp.find(dialog, "serverIpInput")).setText("300.1.1.1");
        StartApp.find(dialog, "btnSaveSerIp").performClick();
        assertFalse(dialog.isFinishing());
        assertEquals(before, DBInodeParam.getEmoServerIp());

        ((EditText) StartApp.find(dialog, "serverIpInput")).setText("127.0.0.2");
        StartApp.find(dialog, "btnSaveSerIp").performClick();
        assertTrue(dialog.isFinishing());
        assertEquals("127.0.0.2", DBInodeParam.getEmoServerIp());
    }

    @Test
    public void bootBringsTheClientForward() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Home");
        shadowOf(am).setTasks(Collections.singletonList(other));

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.selvirix.activity.SettingActivityBeforeUse", started.getComponent().getClassName());
    }

    @Test
    public void safeCheckAsksTheMaintainServiceToCheckPolicy() throws Exception {
        Intent check = new Intent(app, InvokeIntentService.class).putExtra("action", 3);
        Robolectric.buildService(InvokeIntentService.class, check).create().startCommand(0, 1);
        Intent maintain = null;
        for (int i = 0; i < 50 && maintain == null; i++) {
            Thread.sleep(20);
            idle(10);
            maintain = shadowOf(app).getNextStartedService();
            if (maintain != null && !"com.selvirix.maintain.action.MAINTAIN_SERVICE".equals(maintain.getAction())) {
                maintain = null;
            }
        }
        assertNotNull(maintain);
        assertEquals("startCheckPolicy", maintain.getStringExtra("startName"));
    }

    @Test
    public void homeShowsTheTabTheIntentNames() throws Exception {
        signedIn();
        Activity home = StartApp.open(new Intent(app, MainActivity.class).putExtra("fragmentPosition", "message"));
        idle(100);
        ViewPager pager = (ViewPager) StartApp.find(home, "main_viewpager");
        // config.xml names no tabs, so the four default tabs stand: application, shop, message, setting
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }

    /** Home as the first screen of the app (opened from its notification) measures the screen for the whole app, diagonal included. */
    @Test
    public void homeStartedFirstKeepsTheScreenDiagonal() throws Exception {
        signedIn();
        assertEquals(0, GlobalSetting.getScreenHeight());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            idle(100);
            assertFalse(GlobalSetting.getScreenIndex().isEmpty());
            assertEquals(GlobalSetting.getScreenIndex(), MainApplicationLogic.getInstance().getDeviceBasics().getScreenSize());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** A finger's stroke across the screen from (x0, y) to (x1, y), in ten moves. */
    private static void swipe(Activity screen, float x0, float x1, float y) {
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 10; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y, 0));
        idle(1000);
    }

    /** Home opened on the messages tab (as its notification opens it), swiped on a page, then the apps tab tapped: the apps page shows. */
    @Test
    public void appsTabShowsItsPageAfterASwipeFromTheTabTheIntentNamed() throws Exception {
        signedIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("fragmentPosition", "message")).setup();
        try {
            MainActivity home = controller.get();
            idle(100);
            ViewPager pager = (ViewPager) StartApp.find(home, "main_viewpager");
            int[] at = new int[2];
            pager.getLocationInWindow(at);
            float y = at[1] + pager.getHeight() / 2f;
            swipe(home, at[0] + pager.getWidth() * 0.9f, at[0] + pager.getWidth() * 0.1f, y);
            assertEquals(3, pager.getCurrentItem());

            View appsTab = ((ViewGroup) StartApp.find(home, "main_tabview")).getChildAt(0);
            appsTab.performClick();
            idle(100);
            assertEquals(0, pager.getCurrentItem());
            View apps = null;
            for (Fragment page : home.getSupportFragmentManager().getFragments()) {
                if (page instanceof ClassifiedAppFragmentHor) {
                    apps = page.getView();
                }
            }
            assertEquals(1f, apps.getAlpha(), 0f);
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void signingOutOfHomeGoesBackToSignInWithoutSigningInAgain() throws Exception {
        signedIn();
        MainActivity home = (MainActivity) StartApp.open(new Intent(app, MainActivity.class));
        idle(100);
        shadowOf(app).clearNextStartedActivities();
        home.onDisconnect();
        assertTrue(home.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DeviceAdminActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("com.selvirix.activity.logout", false));
    }

    @Test
    public void storedViolationReportsAreResentThenDropped() throws Exception {
        try (EmoServerStandIn emo = new EmoServerStandIn(EmoPacketConstant.EMOPACKET_INDENTITY_IPV4,
                EmoPacketConstant.EMO_MD5_KEY, EmoPacketConstant.EMO_ENCRYPTE_KEY)) {
            GlobalSetting.setIspServerAddr("127.0.0.1");
            GlobalSetting.setIspServerPort(emo.port());
            emo.answer(0x7013, EmoServerStandIn.xml(""));
            DBHistoryIllegalInfo.clearTable();
            // a report the server refused earlier, kept for the signed-in user
            DBInodeParam.saveEmoUserId("7");
            DBHistoryIllegalInfo.insertInfo("7", "<illegalEvent>104</illegalEvent>");

            Robolectric.buildService(HistoryIllegalIntentService.class,
                    new Intent(HistoryIllegalIntentService.ACTION_ILLEGAL_INFO_REPORT)).create().startCommand(0, 1);
            assertTrue(emo.take(0x7013, 5000).xml.contains("<illegalEvent>104</illegalEvent>"));
            for (int i = 0; i < 50 && DBHistoryIllegalInfo.getInfoCount() != 0; i++) {
                Thread.sleep(20);
            }
            assertEquals(0, DBHistoryIllegalInfo.getInfoCount());
        }
    }
}
