package com.selvirix.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;

import com.selvirix.R;
import com.selvirix.activity.MainActivity;
import com.selvirix.provider.SslvpnProviderUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The settings tab of the home screen (SettingFragment) and its theme choice (DialogForSelectTheme). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeTestApp.class)
public class SettingsTabTest {

    /** A theme chosen from the settings tab is saved, and the home screen starts again in it. */
    @Test
    public void themeChoiceIsSavedAndHomeRestarts() {
        HomeTestApp.signIn("alice");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.theme_layout).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(DialogForSelectTheme.class.getName(), ask.intent.getComponent().getClassName());

        DialogForSelectTheme dialog = Robolectric.buildActivity(DialogForSelectTheme.class, ask.intent).setup().get();
        ((RadioGroup) dialog.findViewById(R.id.theme_group)).check(R.id.theme_blackgold);
        dialog.findViewById(R.id.theme_ok).performClick();
        assertEquals(2, SslvpnProviderUtils.getCurrentTheme(dialog));
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

        shadowOf(home).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        assertTrue(home.isFinishing());
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}
