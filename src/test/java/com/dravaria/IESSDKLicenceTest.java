package com.dravaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.dravaria.sslvpn.SslVpnOperate;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IESSDKLicenceTest {

    /** The app's context under another package name, as a host app embedding the SDK has. */
    private static Context otherPackage() {
        // Only the package name differs; everything else is the test application.
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.example.host";
            }
        };
    }

    @Test
    public void initPassesForTheAppItself() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IESSDK.init(app, app.getFilesDir() + "/log", IESSDK.LOG_LEVEL_INFO, false);
        assertTrue(IESSDK.isIesInit());
        assertEquals(ErrorCode.SUCCESS, IESSDK.getIESInitErrCode());
    }

    @Test
    public void licenceIsRefusedForAnotherPackageAndSdkCallsReportIt() throws Exception {
        // a fresh process: nothing initialised yet
        Field init = IESSDK.class.getDeclaredField("iesInit");
        init.setAccessible(true);
        // iesInit is static and survives earlier tests; clearing it makes init run its checks
        // again.
        init.setBoolean(null, false);
        // Reset so the final count of 1 comes from this test alone.
        IESSDK.sdkInitRetryCnt = 0;
        Context host = otherPackage();
        try {
            IESSDK.init(host, null, IESSDK.LOG_LEVEL_INFO, false);
            fail();
        } catch (IESException e) {
            assertEquals(ErrorCode.SO_LIB_IS_INVALID, e.getErrorCode());
        }
        assertFalse(IESSDK.isIesInit());
        try {
            // The licence text plays no part: registration reports the same failed init.
            IESSDK.registLicense(host, "anything$2099-01-01$2020-01-01 00:00:00");
            fail();
        } catch (IESException e) {
            assertEquals(ErrorCode.SO_LIB_IS_INVALID, e.getErrorCode());
        }
        // an SDK call retries the init once, then keeps reporting why it failed
        for (int i = 0; i < 2; i++) {
            try {
                SslVpnOperate.getCurrentOperate().vpnConnect("127.0.0.1:1", null);
                fail();
            } catch (IESException e) {
                assertEquals(ErrorCode.SO_LIB_IS_INVALID, e.getErrorCode());
            }
        }
        // Two calls leave the counter at 1: the first call retried, the second did not.
        assertEquals(1, IESSDK.sdkInitRetryCnt);
    }
}
