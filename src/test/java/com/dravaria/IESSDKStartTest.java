package com.dravaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selvirix.start.StartApp;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The app's start (GlobalApp from the manifest) initialises the SDK. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class IESSDKStartTest {

    @Test
    public void appStartInitialisesTheSdk() throws Exception {
        // nothing initialised before the app starts (earlier tests share this process)
        Field init = IESSDK.class.getDeclaredField("iesInit");
        init.setAccessible(true);
        init.setBoolean(null, false);
        Field logPath = IESSDK.class.getDeclaredField("iesLogPath");
        logPath.setAccessible(true);
        // Cleared so the last assertion shows that the app start set the log path to the Logger's
        // directory.
        logPath.set(null, null);
        StartApp.installDeviceLauncher();
        // With lazy loading, the application and its start-up run here, after the static fields
        // above were reset.
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.selvirix.application.GlobalApp", app.getClass().getName());
        assertTrue(IESSDK.isIesInit());
        assertEquals(ErrorCode.SUCCESS, IESSDK.getIESInitErrCode());
        // The SDK logs to the app's own log directory.
        assertEquals(com.selvirix.common.Logger.getLogDir(), IESSDK.getIESLogPath());
    }
}
