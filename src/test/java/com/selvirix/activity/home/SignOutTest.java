package com.selvirix.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selvirix.R;
import com.selvirix.activity.DialogAskForSure;
import com.selvirix.activity.MainActivity;
import com.selvirix.activity.mdm.DeviceAdminActivity;
import com.selvirix.activity.setting.RegisterInfoActivity;
import com.selvirix.activity.store.AppStateUtils;
import com.selvirix.application.EmoSetting;
import com.selvirix.application.GlobalSetting;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBStoreApp;
import com.selvirix.emopackage.EmoPacketConstant;
import com.selvirix.entity.AppEntity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import standin.EmoServerStandIn;

/** Logout and unregister from the settings tab, each confirmed in DialogAskForSure. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeTestApp.class)
public class SignOutTest {

    private EmoServerStandIn emo;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        emo = new EmoServerStandIn(1283576312, EmoPacketConstant.EMO_MD5_KEY, EmoPacketConstant.EMO_ENCRYPTE_KEY);
        // Both requests get an empty reply, enough for the app to go on.
        emo.answer(0x301D, EmoServerStandIn.xml(""));
        emo.answer(0x301F, EmoServerStandIn.xml(""));
        // as sign-in leaves them
        HomeTestApp.signIn("alice");
        EmoSetting.setEmoUserName("alice");
        EmoSetting.setEmoProtocol(0);
        // The EMO address is stored in both DBInodeParam and GlobalSetting, and both point at the
        // local server.
        DBInodeParam.saveEmoServerIp("127.0.0.1");
        DBInodeParam.saveEmoServerPort(String.valueOf(emo.port()));
        GlobalSetting.setIspServerAddrOnline("127.0.0.1");
        GlobalSetting.setIspServerPortOnline(emo.port());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        emo.close();
        controller.pause().stop().destroy();
    }

    /** Clicks the screen's button and confirms the question it asks. */
    public static void clickAndConfirm(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // The question is an activity started for result; RESULT_OK stands for yes.
        ShadowActivity.IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(DialogAskForSure.class.getName(), ask.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(ask.intent, Activity.RESULT_OK, new Intent());
    }

    /** Logout tells EMO (0x301D), forgets the EMO session and goes back through DeviceAdminActivity. */
    @Test
    public void logoutSignsOutAndLeavesHome() throws Exception {
        clickAndConfirm(controller.get(), R.id.logout);

        // Waits up to 5000 ms for the logout request to reach the server.
        assertNotNull(emo.take(0x301D, 5000));
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(DeviceAdminActivity.class.getName(), next.getComponent().getClassName());
        // This extra tells DeviceAdminActivity that it was started by a logout.
        assertTrue(next.getBooleanExtra("com.selvirix.activity.logout", false));
        assertTrue(controller.get().isFinishing());
        // The stored EMO user name is emptied, not set to null.
        assertEquals("", EmoSetting.getEmoUserName());
    }

    /**
     * Unregister, on the register info screen the settings tab opens, asks EMO to repeal the device
     * (0x301F); on its answer the store list and app states are cleared and the screen closes.
     */
    @Test
    public void unregisterRepealsAndClearsStore() throws Exception {
        AppEntity app = new AppEntity();
        app.setAppId("com.example.mail");
        app.setName("Mail");
        DBStoreApp.saveStoreAppList(Arrays.asList(app));
        // A nonzero state, so the reset to 0 can be seen.
        AppStateUtils.setAppState("com.example.mail", 4);

        controller.get().findViewById(R.id.registerinfo_layout).performClick();
        Intent open = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(RegisterInfoActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<RegisterInfoActivity> info = Robolectric.buildActivity(RegisterInfoActivity.class, open).setup();
        clickAndConfirm(info.get(), R.id.unregister);

        assertNotNull(emo.take(0x301F, 5000));
        // The screen closes only after EMO's answer, which comes on another thread.
        HomeTestApp.waitFor(() -> info.get().isFinishing());
        assertTrue(info.get().isFinishing());
        assertNull(DBStoreApp.getStoreAppByAppId("com.example.mail"));
        assertEquals(0, AppStateUtils.getAppState("com.example.mail"));
        info.pause().stop().destroy();
    }
}
