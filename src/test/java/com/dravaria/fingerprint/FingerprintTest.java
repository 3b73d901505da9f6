package com.dravaria.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import com.dravaria.GlobalConfig;
import com.dravaria.IESSDK;
import com.dravaria.gesturepassword.ActionCallBack;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FingerprintTest {
    /**
     * Records every callback in order, so a test can assert both that calls happened and that
     * nothing else did.
     */
    private final List<String> calls = new ArrayList<String>();
    private final ActionCallBack callBack = new ActionCallBack() {
        public void patternSuccess(int actionType) {
            calls.add("success " + actionType);
        }

        public void patternFailed() {
            calls.add("failed");
        }

        // The fingerprint flow is not expected to call these; they are left empty.
        public void forgetGesturePassword() {
        }

        public void closeGesture() {
        }
    };
    private Application app;
    private ShadowFingerprintManager fingerprints;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        IESSDK.init(app, app.getFilesDir() + "/log", IESSDK.LOG_LEVEL_INFO, false);
        // Fingerprint use needs each of these: the setting, the system feature, detected hardware,
        // an enrolled finger and a secure keyguard. One test drops the enrolled count to 0 to see
        // the screen give up.
        GlobalConfig.setEnableFingerprint(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        fingerprints = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
    }

    private Activity openFingerprintScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The action code 3 comes back unchanged in patternSuccess, which is why the test expects
        // "success 3".
        IESSDK.checkFingerActivity(host, 3, callBack, null, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(FingerprintActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FingerprintActivity.class, intent).setup().get();
    }

    @Test
    public void matchingFingerReportsTheCallersCode() {
        Activity screen = openFingerprintScreen();
        // A failed match leaves the screen open and reports nothing; only a success reaches the
        // callback.
        fingerprints.authenticationFails();
        assertTrue(calls.isEmpty());
        fingerprints.authenticationSucceeds();
        assertEquals("[success 3]", calls.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deviceWithoutEnrolledFingerTurnsFingerprintOff() {
        // With no enrolled finger the screen finishes at once, turns the setting off and reports
        // nothing.
        fingerprints.setDefaultFingerprints(0);
        Activity screen = openFingerprintScreen();
        assertTrue(screen.isFinishing());
        assertFalse(GlobalConfig.getEnableFingerprint());
        assertTrue(calls.isEmpty());
    }
}
