package com.selvirix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dravaria.gesturepassword.CreateGesturePasswordActivity;
import com.selvirix.R;
import com.selvirix.activity.DialogAskForSure;
import com.selvirix.activity.setting.AuthSettingActivity;
import com.selvirix.activity.setting.DialogResetPwd;
import com.selvirix.activity.setting.RegisterInfoActivity;
import com.selvirix.activity.setting.SecuritySettingActivity;
import com.selvirix.application.EmoSetting;
import com.selvirix.application.GlobalSetting;
import com.selvirix.emopackage.EmoPacketConstant;
import com.selvirix.watermark.RotateRelativeLayout;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import standin.EmoServerStandIn;
import standin.HttpFileServerStandIn;

/** Settings jobs in the app as its manifest starts it: password reset, unregister, gesture lock, watermark. */
public class SettingJobsTest extends AppTest {

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(10);
    }

    @Test
    public void passwordResetFromTheSignInSettingsAsksTheResetServer() throws Exception {
        try (HttpFileServerStandIn server = new HttpFileServerStandIn()) {
            server.putFile("/portal/ps?t=rp&op=''&np=''&u=alice",
                    "{\"errorCode\":\"0\",\"errorMessage\":\"sent\"}".getBytes("UTF-8"));
            Activity settings = StartApp.open(new Intent(app, AuthSettingActivity.class).putExtra("USERNAME", "alice"));
            ListView rows = (ListView) StartApp.find(settings, "authsetting_servers");
            int last = rows.getAdapter().getCount() - 1;
            rows.performItemClick(null, last, last);
            Activity reset = StartApp.open(shadowOf(app).getNextStartedActivity());
            assertEquals(DialogResetPwd.class, reset.getClass());
            ((EditText) StartApp.find(reset, "resetpwdServerInput")).setText("127.0.0.1:" + server.getPort());
            StartApp.find(reset, "btnReset").performClick();

            assertTrue(server.takeRequest(5).path.endsWith("u=alice"));
            String done = app.getString(R.string.sms_email_done);
            for (int i = 0; i < 100 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) {
                idle();
            }
            assertEquals(done, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void unregisterAsksThenRepealsAtTheServerAndCloses() throws Exception {
        try (EmoServerStandIn emo = new EmoServerStandIn(EmoPacketConstant.EMOPACKET_INDENTITY_IPV4,
                EmoPacketConstant.EMO_MD5_KEY, EmoPacketConstant.EMO_ENCRYPTE_KEY)) {
            SignInTypesTest.pointAt(emo, 79);
            // as a direct sign-in leaves it: the EMO server reached over UDP at its online address
            EmoSetting.setEmoProtocol(0);
            GlobalSetting.setIspServerAddrOnline("127.0.0.1");
            GlobalSetting.setIspServerPortOnline(emo.port());
            emo.answer(0x301F, EmoServerStandIn.xml(""));
            Activity info = StartApp.open(new Intent(app, RegisterInfoActivity.class));
            StartApp.find(info, "unregister").performClick();
            IntentForResult ask = shadowOf(info).getNextStartedActivityForResult();
            assertEquals(DialogAskForSure.class.getName(), ask.intent.getComponent().getClassName());
            Activity sure = StartApp.open(ask.intent);
            StartApp.find(sure, "ask_ok").performClick();
            shadowOf(info).receiveResult(ask.intent, shadowOf(sure).getResultCode(), null);

            assertNotNull(emo.take(0x301F, 5000));
            for (int i = 0; i < 100 && !info.isFinishing(); i++) {
                idle();
            }
            assertTrue(info.isFinishing());
        }
    }

    @Test
    public void gestureLockSwitchOpensTheSdksPatternScreen() throws Exception {
        Activity security = StartApp.open(new Intent(app, SecuritySettingActivity.class));
        assertEquals(View.GONE, StartApp.find(security, "set_gesture_password").getVisibility());
        StartApp.find(security, "switch_gesture_password").performClick();
        assertEquals(CreateGesturePasswordActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static int watermarks(View view) {
        int n = view instanceof RotateRelativeLayout ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += watermarks(((ViewGroup) view).getChildAt(i));
            }
        }
        return n;
    }

    @Test
    public void watermarkOverScreensWhileThePolicyNamesAPart() throws Exception {
        Uri policy = Uri.parse("content://com.selvirix.provider.SslvpnProvider/watermarkpolicy");
        app.getContentResolver().delete(policy, null, null);
        Activity plain = StartApp.open(new Intent(app, SecuritySettingActivity.class));
        assertEquals(0, watermarks(plain.getWindow().getDecorView()));

        ContentValues name = new ContentValues();
        name.put("type", "101");
        app.getContentResolver().insert(policy, name);
        Activity marked = StartApp.open(new Intent(app, SecuritySettingActivity.class));
        app.getContentResolver().delete(policy, null, null);
        assertTrue(watermarks(marked.getWindow().getDecorView()) > 0);
    }
}
