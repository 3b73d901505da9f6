package com.selvirix.activity.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.selvirix.R;
import com.selvirix.activity.ActivityConstant;
import com.selvirix.activity.MainActivity;
import com.selvirix.database.DBInodeParam;
import com.selvirix.provider.SslvpnProviderUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import standin.HttpFileServerStandIn;

/** The settings tab of the home screen (SettingFragment) and its theme choice (DialogForSelectTheme). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeTestApp.class)
public class SettingsTabTest {

    /** A new photo from the crop step is posted as multipart to the server's upload URL and kept on success. */
    @Test
    public void photoIsUploadedAndKept() throws Exception {
        HomeTestApp.signIn("alice");
        HttpFileServerStandIn server = new HttpFileServerStandIn();
        server.answerPost("/emo/icon", "ok");
        DBInodeParam.saveResHttpPort(server.getPort());
        // Inner and outer addresses both point at the local server, so the upload reaches it
        // whichever one is used.
        DBInodeParam.saveApkInnserUrl("127.0.0.1:" + server.getPort());
        DBInodeParam.saveApkOutterUrl("127.0.0.1:" + server.getPort());
        DBInodeParam.saveUser_Icon_Upload_URL("/emo/icon");
        // The user id names the uploaded file: "1001.png".
        DBInodeParam.saveEmoUserId("1001");
        byte[] png = new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
        // The crop step leaves its result in this temporary file, and the upload reads it from
        // there.
        File cropped = new File(ActivityConstant.USER_IMAGE_DIR, ".user_image_modify_tmp.png");
        cropped.getParentFile().mkdirs();
        Files.write(cropped.toPath(), png);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment settings = null;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingFragment) {
                settings = f;
            }
        }

        // This result, as the crop step returns it, starts the upload.
        settings.onActivityResult(28, Activity.RESULT_OK, new Intent());
        HttpFileServerStandIn.Request post = server.takeRequest(10);
        // The flag is set on another thread after the server answers, so it is polled for up to
        // 100 rounds of 20 ms.
        for (int i = 0; i < 100 && !DBInodeParam.getIfShowUserImage(); i++) {
            Thread.sleep(20);
        }
        server.close();
        assertEquals("POST", post.method);
        assertEquals("1001.png", post.headers.get("filename"));
        // ISO-8859-1 maps each byte to one char, so the raw image bytes can be searched for in the
        // multipart body.
        assertTrue(new String(post.body, "ISO-8859-1").contains(new String(png, "ISO-8859-1")));
        assertTrue(DBInodeParam.getIfShowUserImage());
        // On success the temporary file's bytes are kept as .user_image_modify.png.
        assertArrayEquals(png, Files.readAllBytes(new File(ActivityConstant.USER_IMAGE_DIR, ".user_image_modify.png").toPath()));
        // Runs the UI updates posted by the upload before the activity is destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
    }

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
        // The blackgold choice is stored as theme 2.
        assertEquals(2, SslvpnProviderUtils.getCurrentTheme(dialog));
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

        shadowOf(home).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        // Home finishes and starts itself again, so the new theme applies.
        assertTrue(home.isFinishing());
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}
