package com.selvirix.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.activity.home.HomeTestApp;
import com.selvirix.activity.store.AppStoreConstant;
import com.selvirix.application.GlobalSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.database.DBInodeParam;
import com.selvirix.emopackage.EmoPacketConstant;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.EmoServerStandIn;
import standin.HttpFileServerStandIn;

/** The client's self-upgrade: the query to EMO (12331), then UpgradeActivity's download and install notice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeTestApp.class)
public class UpgradeTest {

    @Test
    public void announcedUpgradeDownloadsAndOffersInstall() throws Exception {
        // Both servers are closed even when an assertion fails. The resets at the end run only
        // when every assertion passed.
        try (EmoServerStandIn emo = new EmoServerStandIn(1283576312, EmoPacketConstant.EMO_MD5_KEY, new int[4]);
                HttpFileServerStandIn http = new HttpFileServerStandIn()) {
            // 50000 bytes matches the announced installSize. Seed 3 gives the same bytes on every
            // run.
            byte[] apk = new byte[50000];
            new Random(3).nextBytes(apk);
            http.putFile("/client/inode.apk", apk);
            emo.answer(12331, EmoServerStandIn.xml("<shortversion>Client 7.3.30 for Android</shortversion>"
                    + "<upgradeType>normal</upgradeType><downLoadUrl>/client/inode.apk</downLoadUrl><installSize>50000</installSize>"));
            GlobalSetting.setIspServerAddrOnline("127.0.0.1");
            GlobalSetting.setIspServerPortOnline(emo.port());
            // Upgrade state 0 here. The query below moves it to 1, and the finished download moves
            // it to 2.
            DBInodeParam.saveSelfUpdateState(0);
            // as a new server's sign-in reply leaves them
            DBInodeParam.saveIfNewServer("true");
            // The announced path /client/inode.apk is fetched from this host and port.
            DBInodeParam.saveApkInnserUrl("127.0.0.1:" + http.getPort());

            MainApplicationLogic.getInstance().getMessageProcess().startUpdateProcessEMO((byte) 0, "client");
            HomeTestApp.waitFor(() -> DBInodeParam.getSelfUpdateState() == 1);
            // The request was already answered, so a short 100 ms wait is enough. It must name the
            // application as client.
            assertTrue(emo.take(12331, 100).xml.contains("<applicationID>client</applicationID>"));
            // The version is taken from the announced text, for example "Client 7.3.30 for
            // Android" gives 7.3.30.
            assertEquals("7.3.30", DBInodeParam.getMessageUpgradeVersion());

            ActivityController<UpgradeActivity> controller = Robolectric.buildActivity(UpgradeActivity.class).setup();
            UpgradeActivity upgrade = controller.get();
            assertEquals("7.3.30", ((TextView) upgrade.findViewById(R.id.upgradeVersion)).getText().toString());
            // a phone on silent: the test device has no notification sound to play
            ((AudioManager) upgrade.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
            upgrade.findViewById(R.id.upgrade).performClick();
            NotificationManager nm = (NotificationManager) upgrade.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification 0 gets its content intent only after the download finishes, so wait for
            // that, not just for the notice.
            HomeTestApp.waitFor(() -> {
                Notification n = shadowOf(nm).getNotification(0);
                return n != null && n.contentIntent != null;
            });
            assertEquals(2, DBInodeParam.getSelfUpdateState());
            File downloaded = new File(AppStoreConstant.INSTALL_PKG_DIR, "inode.apk");
            assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
            // The notice holds a PendingIntent. The intent it wraps views the downloaded file to
            // install it.
            Intent install = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals(downloaded.getPath(), install.getData().getPath());
            // Removed so the install directory does not keep the file for later tests.
            downloaded.delete();
            // what later tests in this sandbox expect of a client with no upgrade announced
            DBInodeParam.saveIfNewServer("false");
            DBInodeParam.saveSelfUpdateState(0);
            DBInodeParam.saveMessageUpgradeVersion("");
            GlobalSetting.setShowUpdate(false);
            controller.pause().stop().destroy();
        }
    }
}
