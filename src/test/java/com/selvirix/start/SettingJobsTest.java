package com.selvirix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.dravaria.GlobalConfig;
import com.dravaria.fingerprint.FingerprintActivity;
import com.dravaria.gesturepassword.CreateGesturePasswordActivity;
import com.selvirix.R;
import com.selvirix.activity.DialogAskForSure;
import com.selvirix.activity.MainActivity;
import com.selvirix.activity.auth.AuthActivity;
import com.selvirix.activity.setting.AuthSettingActivity;
import com.selvirix.activity.setting.DialogModifyPwd;
import com.selvirix.activity.setting.DialogResetPwd;
import com.selvirix.activity.setting.RegisterInfoActivity;
import com.selvirix.activity.setting.SecuritySettingActivity;
import com.selvirix.application.EmoSetting;
import com.selvirix.application.GlobalSetting;
import com.selvirix.common.ConnectState;
import com.selvirix.common.EncryptUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.emopackage.EmoPacketConstant;
import com.selvirix.entity.InodeConfig;
import com.selvirix.maintain.MaintainJobsTest;
import com.selvirix.message.MsgRecConstant;
import com.selvirix.watermark.RotateRelativeLayout;

import java.net.URLEncoder;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import standin.EmoServerStandIn;
import standin.HttpFileServerStandIn;
import standin.StartedServices;

/** Settings jobs in the app as its manifest starts it: password reset and change, unregister, gesture lock, fingerprint, watermark. */
public class SettingJobsTest extends AppTest {

    /** As a direct sign-in leaves the app: alice online, the EMO server reached over UDP on 127.0.0.1. */
    private static void signedInDirectly() {
        SystemJobsTest.signedIn();
        GlobalSetting.setDirectAuthState(ConnectState.Online);
        EmoSetting.setEmoProtocol(0);
        GlobalSetting.setIspServerAddrOnline("127.0.0.1");
    }

    @After
    public void signOut() {
        GlobalSetting.setDirectAuthState(ConnectState.Offline);
        GlobalConfig.setEnableGesturePassword(false);
        GlobalConfig.setEnableFingerprint(false);
    }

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
            assertFalse("the address shows as dots", ((EditText) StartApp.find(reset, "resetpwdServerInput"))
                    .getTransformationMethod() instanceof PasswordTransformationMethod);
            ((EditText) StartApp.find(reset, "resetpwdServerInput")).setText("127.0.0.1:" + server.getPort());
            StartApp.find(reset, "btnReset").performClick();

            assertTrue(server.takeRequest(5).path.endsWith("u=alice"));
            String done = app.getString(R.string.sms_email_done);
            for (int i = 0; i < 100 && !ShadowToast.showedToast(done); i++) {
                idle();
            }
            assertTrue(ShadowToast.showedToast(done));
        }
    }

    @Test
    public void unregisterAsksThenRepealsAtTheServerAndCloses() throws Exception {
        try (EmoServerStandIn emo = new EmoServerStandIn(EmoPacketConstant.EMOPACKET_INDENTITY_IPV4,
                EmoPacketConstant.EMO_MD5_KEY, EmoPacketConstant.EMO_ENCRYPTE_KEY)) {
            SignInTypesTest.pointAt(emo, 79);
            signedInDirectly();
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

    /** A finger put down and lifted at the middle of the view as it is laid out on the screen. */
    private static void tap(Activity screen, View view) throws InterruptedException {
        idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Home, settings tab, security: a tap on the gesture-lock row, or on its switch, opens the SDK's pattern screen. */
    @Test
    public void gestureLockRowTappedOnTheSecurityScreenOpensTheSdksPatternScreen() throws Exception {
        SystemJobsTest.signedIn();
        Activity home = StartApp.open(new Intent(app, MainActivity.class));
        tap(home, ((ViewGroup) StartApp.find(home, "main_tabview")).getChildAt(3));
        tap(home, StartApp.find(home, "security_layout"));
        Activity security = StartApp.open(shadowOf(app).getNextStartedActivity());
        assertEquals(SecuritySettingActivity.class, security.getClass());
        assertEquals(View.GONE, StartApp.find(security, "set_gesture_password").getVisibility());

        View row = StartApp.find(security, "switch_gesture_password");
        for (View part : new View[] { row, StartApp.find(security, "switch_btn") }) {
            tap(security, part);
            Intent next = shadowOf(app).getNextStartedActivity();
            assertNotNull("nothing opened", next);
            assertEquals(CreateGesturePasswordActivity.class.getName(), next.getComponent().getClassName());
        }
        assertTrue("a finger can hit the row", row.getHeight() >= 48 * security.getResources().getDisplayMetrics().density);
    }

    private int rows(Uri uri) {
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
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

    /** A heartbeat with a new watermark fingerprint fetches the policy (0x7027); its row draws the watermark. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void watermarkOverScreensOnceTheServerNamesAPart() throws Exception {
        Uri policy = Uri.parse("content://com.selvirix.provider.SslvpnProvider/watermarkpolicy");
        app.getContentResolver().delete(policy, null, null);
        Activity plain = StartApp.open(new Intent(app, SecuritySettingActivity.class));
        assertEquals(0, watermarks(plain.getWindow().getDecorView()));

        try (EmoServerStandIn emo = new EmoServerStandIn(1283576312, EmoPacketConstant.EMO_MD5_KEY, EmoPacketConstant.EMO_ENCRYPTE_KEY)) {
            DBInodeParam.saveOuterAddress("127.0.0.1");
            DBInodeParam.saveEmoServerPort(String.valueOf(emo.port()));
            emo.answer(0x7001, EmoServerStandIn.xml("<waterMarkFinger>k2</waterMarkFinger>"));
            emo.answer(0x7027, EmoServerStandIn.xml("<waterMarkItem><type>101</type></waterMarkItem>"));
            StartedServices services = MaintainJobsTest.startMaintain(app, "heartbeat");
            assertNotNull(emo.take(0x7027, 5000));
            for (int i = 0; i < 50 && rows(policy) == 0; i++) {
                idle();
            }
            services.destroy();
        }
        Activity marked = StartApp.open(new Intent(app, SecuritySettingActivity.class));
        app.getContentResolver().delete(policy, null, null);
        assertTrue(watermarks(marked.getWindow().getDecorView()) > 0);
        // the items beside the centre one stand a quarter of the screen's short side from it (100 px more with no image)
        ViewGroup content = (ViewGroup) marked.findViewById(android.R.id.content);
        View beside = content.getChildAt(content.getChildCount() - 1).findViewById(222);
        int shortSide = Math.min(app.getResources().getDisplayMetrics().widthPixels, app.getResources().getDisplayMetrics().heightPixels);
        assertEquals(shortSide / 4 + 100, ((ViewGroup.MarginLayoutParams) beside.getLayoutParams()).bottomMargin);
    }

    /** Types secret as the old password and secret2 as the new one, and taps OK. */
    private static void changeSecretToSecret2(Activity change) {
        ((EditText) StartApp.find(change, "old_pwd")).setText("secret");
        ((EditText) StartApp.find(change, "new_pwd")).setText("secret2");
        ((EditText) StartApp.find(change, "sure_pwd")).setText("secret2");
        StartApp.find(change, "yes").performClick();
    }

    /** Alice, signed in, changes her password on the security screen; the message server answers {@code reply}. */
    private Activity changePassword(EmoServerStandIn messages, String reply) throws Exception {
        signedInDirectly();
        DBInodeParam.saveMessageServerPort(messages.port());
        messages.answer(0x1007, EmoServerStandIn.xml(reply));

        Activity security = StartApp.open(new Intent(app, SecuritySettingActivity.class));
        StartApp.find(security, "modifypwd_afterlogin").performClick();
        Activity change = StartApp.open(shadowOf(app).getNextStartedActivity());
        assertEquals(DialogModifyPwd.class, change.getClass());
        changeSecretToSecret2(change);

        assertTrue(messages.take(0x1007, 5000).xml.contains("alice"));
        return change;
    }

    @Test
    public void passwordChangeAfterSignInGoesToTheMessageServer() throws Exception {
        try (EmoServerStandIn messages = new EmoServerStandIn(MsgRecConstant.INDENTITY_IPV4, MsgRecConstant.SHAREKEY, null)) {
            Activity change = changePassword(messages, "<result>1</result>");
            for (int i = 0; i < 100 && !change.isFinishing(); i++) {
                idle();
            }
            assertTrue(change.isFinishing());
        }
    }

    @Test
    public void passwordChangeTheServerRefusesShowsItsReasonAlone() throws Exception {
        try (EmoServerStandIn messages = new EmoServerStandIn(MsgRecConstant.INDENTITY_IPV4, MsgRecConstant.SHAREKEY, null)) {
            Activity change = changePassword(messages,
                    "<exception><errorCode>1</errorCode><errorMsgEn>Password used before</errorMsgEn></exception>");
            for (int i = 0; i < 100 && !ShadowToast.showedToast("Password used before"); i++) {
                idle();
            }
            for (int i = 0; i < 5; i++) {
                idle();
            }
            // the job's toasts, not merely the latest: requests that earlier tests in this JVM left may toast too
            assertTrue(ShadowToast.showedToast("Password used before"));
            assertFalse(ShadowToast.showedToast(app.getString(R.string.modify_pwd_fail)));
            assertFalse(change.isFinishing());
        }
    }

    /** The shipped config leaves SPC off: the sign-in screen offers no password change. */
    @Test
    public void signInScreenWithoutSpcHasNoPasswordChange() {
        ActivityController<AuthActivity> auth = Robolectric.buildActivity(AuthActivity.class).setup();
        try {
            assertEquals(View.GONE, StartApp.find(auth.get(), "btnModifyPwd").getVisibility());
        } finally {
            auth.pause().stop().destroy();
        }
    }

    @Test
    public void passwordChangeFromTheSignInScreenShowsTheServersReason() throws Exception {
        String reason = "Old password of pia.l does not match";
        String addr = InodeConfig.getInodeConfig().getModifyPwdAddr();
        DBInodeParam.isSPCUse(true);
        try (HttpFileServerStandIn server = new HttpFileServerStandIn()) {
            server.putFile("/portal/ps?t=mp&op=" + URLEncoder.encode(EncryptUtils.encryptData("secret", "CHANGEME"), "UTF-8")
                    + "&np=" + URLEncoder.encode(EncryptUtils.encryptData("secret2", "CHANGEME"), "UTF-8") + "&u=pia.l",
                    ("{\"errorCode\":\"10\",\"errorMessage\":\"" + reason + "\"}").getBytes("UTF-8"));
            InodeConfig.getInodeConfig().setModifyPwdAddr("127.0.0.1:" + server.getPort());
            Activity auth = StartApp.open(new Intent(app, AuthActivity.class));
            ((EditText) StartApp.find(auth, "username")).setText("pia.l");
            assertEquals(View.VISIBLE, StartApp.find(auth, "btnModifyPwd").getVisibility());
            StartApp.find(auth, "btnModifyPwd").performClick();
            Activity change = StartApp.open(shadowOf(app).getNextStartedActivity());
            assertEquals(DialogModifyPwd.class, change.getClass());
            changeSecretToSecret2(change);

            assertTrue(server.takeRequest(5).path.endsWith("u=pia.l"));
            for (int i = 0; i < 100 && !ShadowToast.showedToast(reason); i++) {
                idle();
            }
            assertTrue(ShadowToast.showedToast(reason));
        } finally {
            DBInodeParam.isSPCUse(false);
            InodeConfig.getInodeConfig().setModifyPwdAddr(addr);
        }
    }

    @Test
    public void fingerprintIsTurnedOnByAMatchingFingerAndOffByATap() throws Exception {
        // a device with an enrolled finger and a screen lock; the gesture lock is on
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        GlobalConfig.setEnableGesturePassword(true);
        GlobalConfig.setEnableFingerprint(false);

        Activity security = StartApp.open(new Intent(app, SecuritySettingActivity.class));
        View row = StartApp.find(security, "rl_set_fingerprint");
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        Activity finger = StartApp.open(shadowOf(app).getNextStartedActivity());
        assertEquals(FingerprintActivity.class, finger.getClass());
        fingerprints.authenticationSucceeds();
        assertTrue(GlobalConfig.getEnableFingerprint());
        assertTrue(((ToggleButton) StartApp.find(security, "tgbtn_set_fingerprint")).isChecked());

        row.performClick();
        assertFalse(GlobalConfig.getEnableFingerprint());
    }
}
