package com.selvirix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.selvirix.application.GlobalSetting;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.database.DBEmoAppList;
import com.selvirix.database.DBManager;
import com.selvirix.database.DBManagerTest;
import com.selvirix.entity.AppDispData;
import com.selvirix.entity.AppEntity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;



import standin.MsgCountServerStandIn;

/** The unread message count poll of MainApplicationLogic, against a count service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MamUtilTest {

    /**
     * Reads the count stored on the downloaded-app row; an empty list makes get(0) throw.
     */
    private static int storedCount() {
        List<AppEntity> apps = DBDownloadedApp.getDownLoadedAppByAppId("com.example.mail");
        return apps.get(0).getUnreadMsgNum();
    }

    @Test
    public void countIsStoredWithTheAppAndHomeIsToldOnlyForGoodAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalSetting.init(app);
        // Clears DBManager's statics so this test opens its own database rather than one left by
        // an earlier test.
        DBManagerTest.resetDbManager();
        DBManager.open(app);
        try (MsgCountServerStandIn server = new MsgCountServerStandIn()) {
            AppDispData emoApp = new AppDispData();
            emoApp.setAppId("com.example.mail");
            emoApp.setMsgCountUrl(server.url("/count"));
            // The count URL comes from the EMO app list and the install state from the
            // downloaded-app row; both use the same app id.
            DBEmoAppList.saveEmoApplist(Arrays.asList(emoApp));
            AppEntity installed = new AppEntity();
            installed.setAppId("com.example.mail");
            installed.setInstallState(5);
            DBDownloadedApp.saveDownloadedApp(installed, 1);

            // Status 0 with tip.num 7 is a good answer: 7 is stored and REFRESH_MSG_COUNT_ACTION
            // is broadcast.
            server.answer("{\"status\":0,\"message\":\"\",\"tip\":{\"notify_type\":2,\"icon_url\":\"\",\"num\":7}}");
            MamUtil.getUnreadMsgByHttp(app);
            assertEquals(7, storedCount());
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            assertEquals(CommonConstant.REFRESH_MSG_COUNT_ACTION, sent.get(sent.size() - 1).getAction());

            int broadcasts = sent.size();
            // A non-zero status and a body that is not JSON both count as failures. Each is still
            // requested (3 in all), but neither changes the count or sends a broadcast.
            server.answer("{\"status\":3,\"message\":\"bad password\"}");
            MamUtil.getUnreadMsgByHttp(app);
            server.answer("not json");
            MamUtil.getUnreadMsgByHttp(app);
            assertEquals(3, server.requestCount());
            assertEquals("a failed answer keeps the last count", 7, storedCount());
            assertEquals(broadcasts, shadowOf(app).getBroadcastIntents().size());
        }
    }
}
